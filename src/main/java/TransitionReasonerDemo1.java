/*
 * For a concept name read from standard input, reloads the ontology and runs four transition
 * queries in turn: super concepts, sub concepts, role concepts and class constraints restricted to
 * "p/o". Each report is printed as an indented tree. Main drives the loop and the query order.
 * dispResultTree walks a report's top-level results, and dispResult recurses through each result's
 * children, adding SPACER per level. The file path and SPACER are the only static state the
 * methods share.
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
// TransitionReasonerDemo1
// ---------------------------------------------------------------
//  Ontology推論ライブラリー
//   --- タクソノミ（上下関係）を再構成
//*************************************************************/
public class TransitionReasonerDemo1
{
  //---------------------------------------------------------------
  // 変数定義
  //---------------------------------------------------------------
  private static String FILE_NAME = "./data3/vehicle.xml";
  /**
   * Indent added for each level of the printed tree; at two spaces per level, a result three
   * levels below the top starts with six spaces.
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
      // The argument replaces the default path only when the file exists; a missing path is
      // ignored and the default file is used.
      String src = args[0];
      if (new File(src).exists()) {
        FILE_NAME = src;
      }
    }

    //------------------------------------------------------------
    // ループ処理部分
    //------------------------------------------------------------
    String strName = "";
    // Input failure ends the program, while a failure in reasoning only prints the exception and
    // asks again.
    // One reader serves every pass, so lines it has read ahead are not lost.
    BufferedReader br = new BufferedReader(new InputStreamReader(System.in));
    for (;;) {
      try {
        //
        // 検索に必要な情報の取得
        System.out.println("-------------------------------------------");
        System.out.println("＜オントロジー探索＞：\"" + FILE_NAME + "\"");
        System.out.println("");
        System.out.println("対象概念名を入力して下さい：");
        // At end of input readLine returns null, and the program ends.
        strName = br.readLine();
        if (strName == null) {
          return;
        }
      }
      catch (Exception e) {
        //------------------------------------------------------------
        // あとしまつ
        //------------------------------------------------------------
        System.out.println("例外発生：" + e);
        System.out.println("\n");
        return;
      }
      // Any exception from loading, reasoning or printing is caught by this second try. It costs
      // only the current pass, and the loop then prompts again.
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
        // 推論実行(上位概念)
        //（上位展開）  
        TransitionReport report = HZTransitionReasoner.getSuperConceptsByLabel(ont, strName, false);
        // The report from the previous call is fed back in, and the variable now holds the
        // expanded report, which is what gets counted and printed.
        report = HZTransitionReasoner.getSuperConceptsInReport(report, true);
        // The count is read through getResult().getHozoObjectListCount(), while the tree below is
        // drawn from getResultList(); the two come from different accessors.
        System.out.println("[オントロジー探索 (上位概念) - \"" + strName + "\"]:" + report.getResult().getHozoObjectListCount());
        dispResultTree(report);
        System.out.println("");

        // 推論実行(下位概念)
        // （配下として取得）
        report
                = HZTransitionReasoner.getSubConceptsByLabel(ont, strName, true);
        // The report variable is replaced by each query, so every header and tree reflect only the
        // query just run.
        System.out.println("[オントロジー探索 (下位概念) - \"" + strName + "\"]:" + report.getResult().getHozoObjectListCount());
        dispResultTree(report);
        System.out.println("");

        // 推論実行(ロール概念)
        // （直接的に配下のものとして取得）
        report
                = HZTransitionReasoner.getRoleConceptsByLabel(ont, strName, "", true);
        System.out.println("[オントロジー探索 (ロール概念) - \"" + strName + "\"]:" + report.getResult().getHozoObjectListCount());
        dispResultTree(report);
        System.out.println("");

        // 推論実行(クラス制約概念)
        // （p/oのみ）
        report
                = HZTransitionReasoner.getConstraintConceptsByLabel(ont, strName, "p/o", true, true);
        // The "p/o" string passed in the call above is what the header's p/oのみ refers to.
        System.out.println("[オントロジー探索 (クラス制約[p/oのみ]) - \"" + strName + "\"]:" + report.getResult().getHozoObjectListCount());
        dispResultTree(report);
        System.out.println("");

        System.out.println("");
      }
      catch (Exception e) {
        //------------------------------------------------------------
        // 例外発生時
        //------------------------------------------------------------
        System.out.println("例外発生：" + e);
        // The exception is printed and dropped; the for loop continues with a fresh prompt for the
        // next concept.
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
    // Prints every top-level result at depth zero with an empty spacer; each dispResult call then
    // prints that result's whole subtree.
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
    // Prints this result, then its children depth-first, each one SPACER deeper. A non-empty label
    // is shown in parentheses before the object's label. Example: a top-level result for object A
    // with an empty label and index 0, having one child labelled L for object B with index 2,
    // prints "- A : 0" then "  -(L) B : 2".
    HozoObject hobj = result.getHozoObject();
    // Both casts assume every result is a TransitionResult; any other type throws
    // ClassCastException, which main's second catch reports.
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
    // Appending to strSpacer builds a new string, so the caller's spacer is unchanged and siblings
    // all print at the same depth.
    Iterator<TransitionResult> it = ((TransitionResult) result).getChildResultList().iterator();
    while (it.hasNext()) {
      TransitionResult chiResult = it.next();
      dispResult(chiResult, strSpacer);
    }
  }
}
