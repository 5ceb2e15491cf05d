/*
 * Reads two concept names per pass, reloads the ontology, asks the transition reasoner how the
 * first concept relates to the second, and prints the report as an indented tree. Main owns the
 * loop, with input errors ending it and reasoning errors only skipping the pass. dispResultTree
 * starts each top-level result at depth zero, and dispResult recurses into children, adding SPACER
 * per level. The static file path, fixed from the arguments before the loop, and SPACER are shared
 * by all methods.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.List;

import jp.bralelor.core.HozoObject;
import jp.bralelor.core.Ontology;
import jp.bralelor.corex.HZModel;
import jp.bralelor.corex.OntologyFactory;
import jp.bralelor.reasoner.HZReasoner;
import jp.bralelor.reasoner.HZReasonerFactory;
import jp.bralelor.reasoner.HZTransitionReasoner;
import jp.bralelor.reasoner.ReasonerResult;
import jp.bralelor.reasoner.TransitionReport;
import jp.bralelor.reasoner.TransitionResult;

/***************************************************************
// TransitionReasonerDemo2
// ---------------------------------------------------------------
//  Ontology推論ライブラリー
//   ---概念間の関連性を推定
//*************************************************************/
public class TransitionReasonerDemo2
{
  //---------------------------------------------------------------
  // 変数定義
  //---------------------------------------------------------------
  private static String FILE_NAME = "./data3/vehicle.xml";
  /**
   * Indent per tree level: two spaces, so a child of a child is printed with four leading spaces.
   */
  private static String SPACER = "  ";

  //--------------------------------------------------------------
  // メインルーチン
  //---------------------------------------------------------------
  /**
   * @param args
   */
  public static void main(String[] args)
  {
    //------------------------------------------------------------
    // 引数の受け取り
    //------------------------------------------------------------
    if (args.length > 0 && args[0] != null) {
      // Only an existing file replaces the default path; a nonexistent argument is ignored without
      // any message.
      String src = args[0];
      if (new File(src).exists()) {
        FILE_NAME = src;
      }
    }

    //------------------------------------------------------------
    // ループ処理部分
    //------------------------------------------------------------
    String strName1 = "";
    // Both names are overwritten on each successful read, so no value carries over from an earlier
    // pass.
    String strName2 = "";
    // Each pass reads two concept names and reloads the ontology; only an input error or the end
    // of input ends the loop.
    // One reader serves every pass, so lines it has read ahead are not lost.
    BufferedReader br = new BufferedReader(new InputStreamReader(System.in));
    for (;;) {
      try {
        //
        // 検索に必要な情報の取得
        System.out.println("-------------------------------------------");
        System.out.println("＜オントロジー探索＞：\"" + FILE_NAME + "\"");
        System.out.println("");
        System.out.println("概念１を入力して下さい：");
        // readLine returns null at end of input rather than throwing, and the program then ends.
        strName1 = br.readLine();
        if (strName1 == null) {
          return;
        }
        System.out.println("概念２をを入力して下さい：");
        strName2 = br.readLine();
      }
      catch (Exception e) {
        //------------------------------------------------------------
        // あとしまつ
        //------------------------------------------------------------
        System.out.println("例外発生：" + e);
        System.out.println("\n");
        return;
      }
      // Loading, reasoning and printing share this try, so any exception from them is printed and
      // the loop asks for the next pair of names.
      try {
        //------------------------------------------------------------
        // オントロジーの読み込み
        //------------------------------------------------------------
        Ontology ont = OntologyFactory.createHZOntology(FILE_NAME, HZModel.SAX_PARSER);
        System.out.println("");

        //
        // 推論器の生成と実行
        HZReasoner reasoner = HZReasonerFactory.createReasoner(1);
        // オントロジーのバインド
        reasoner.bindOntology(ont);

        //
        // 推論実行(概念間の関連性)
        TransitionReport report = HZTransitionReasoner.checkRelevanceOfConceptsByLabel(ont, strName1, strName2);
        // Unlike the single-concept queries, this header shows no count; the findings appear only
        // through the tree printed below.
        System.out.println("[オントロジー探索 (概念間の関連性の探索) - \"" + strName1 + "\" → \"" + strName2 + "\"]:");
        dispResultTree(report);
        System.out.println("");

        System.out.println("");
      }
      catch (Exception e) {
        //------------------------------------------------------------
        // 例外発生時
        //------------------------------------------------------------
        System.out.println("例外発生：" + e);
        // The exception is swallowed here, so the for loop continues and prompts for the next pair
        // of names.
        System.out.println("\n");
      }
    }
  }

  //---------------------------------------------------------------
  // 結果の表示
  //---------------------------------------------------------------
  private static void dispResultList(ReasonerResult result)
  {
    HozoObject hobj;
    List<HozoObject> hobjs = result.getHozoObjectList();
    Iterator<HozoObject> it = hobjs.iterator();
    while (it.hasNext()) {
      hobj = it.next();
      System.out.println("-" + hobj.getLabel());
    }
  }

  //---------------------------------------------------------------
  // 結果の表示
  //---------------------------------------------------------------
  private static void dispResultTree(TransitionReport report)
  {
    // Each top-level result of the report starts with an empty spacer; the recursive call prints
    // everything beneath it.
    Iterator<ReasonerResult> it = report.getResultList().iterator();
    ReasonerResult result;
    String strSpacer = "";
    while (it.hasNext()) {
      result = it.next();
      dispResult(result, strSpacer);
    }
  }

  //------------------------------------------------------------
  // 推論結果(ReasonerResult)のツリー表示
  //------------------------------------------------------------
  private static void dispResult(ReasonerResult result, String spacer)
  {
    //------------------------------------------------------------
    // 自分自身
    //------------------------------------------------------------
    String strSpacer = spacer;
    // Prints one result line and then its children depth-first. A non-empty label appears in
    // parentheses before the object's label. For example, a result for object A with index 1 and
    // label L prints "-(L) A : 1", and a child with no label for object B with index 2 follows as
    // "  - B : 2".
    HozoObject hobj = result.getHozoObject();
    // The casts require every result, top-level or child, to be a TransitionResult; otherwise
    // ClassCastException reaches main's second catch.
    String label = ((TransitionResult) result).getLabel();
    int index = ((TransitionResult) result).getIndex();
    if (label != null && label.length() > 0) {
      System.out.println(strSpacer + "-(" + label + ") " + hobj.getLabel() + " : " + index);
    } else {
      System.out.println(strSpacer + "- " + hobj.getLabel() + " : " + index);
    }
    //------------------------------------------------------------
    // 子供
    //------------------------------------------------------------
    //＊＊掘る場合はTransitionResultの型になる想定
    strSpacer += SPACER;
    // strSpacer now holds a new, longer string, so the caller's indentation is unchanged and
    // siblings line up at the same depth.
    Iterator<TransitionResult> it = ((TransitionResult) result).getChildResultList().iterator();
    while (it.hasNext()) {
      TransitionResult chiResult = it.next();
      dispResult(chiResult, strSpacer);
    }
  }
}
