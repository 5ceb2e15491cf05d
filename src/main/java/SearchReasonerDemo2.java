/*
 * Runs a console loop of similar-concept searches. Each pass reads a target concept, a constraint
 * concept and a similarity threshold, reloads the ontology, binds it to the reasoner and calls
 * doSearchSimilarConcept. It then prints the SearchReport through dispResult. The static file
 * path, fixed from the arguments before the loop, is the only state the methods share.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.List;

import jp.bralelor.core.HozoObject;
import jp.bralelor.core.Ontology;
import jp.bralelor.core.RoleHolder;
import jp.bralelor.core.Slot;
import jp.bralelor.corex.HZModel;
import jp.bralelor.corex.OntologyFactory;
import jp.bralelor.reasoner.HZReasoner;
import jp.bralelor.reasoner.HZReasonerFactory;
import jp.bralelor.reasoner.HZSearchReasoner;
import jp.bralelor.reasoner.ReasonerResult;
import jp.bralelor.reasoner.SearchReport;
import jp.bralelor.reasoner.SearchResult;

/***************************************************************
// SearchReasonerDemo2
// ---------------------------------------------------------------
//   Ontology検索（概念推論）
//    対象概念に対して類似概念検索を行う
//*************************************************************/
public class SearchReasonerDemo2
{
  //---------------------------------------------------------------
  // 変数定義
  //---------------------------------------------------------------
  private static String FILE_NAME = "./data3/vehicle.xml";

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
      // The first argument becomes the file path only if that file exists; otherwise the default
      // path stays in use without any message.
      String src = args[0];
      if (new File(src).exists()) {
        FILE_NAME = src;
      }
    }

    //------------------------------------------------------------
    // ループ処理部分
    //------------------------------------------------------------
    String strConc1 = "";
    String strConc2 = "";
    // Declared outside the loop, so this keeps its value from one pass to the next unless it is
    // reset.
    double dThreshold = 0.0;

    // Loops until reading stdin fails; each pass reloads the ontology and runs one similarity
    // search.
    // One reader serves every pass, so lines it has read ahead are not lost.
    BufferedReader br = new BufferedReader(new InputStreamReader(System.in));
    for (;;) {
      try {
        //------------------------------------------------------------
        // 検索に必要な情報の取得
        //------------------------------------------------------------
        System.out.println("-------------------------------------------");
        System.out.println("＜類似概念検索＞：\"" + FILE_NAME + "\"");
        System.out.println("");
        System.out.println("対象概念名を入力して下さい：");
        strConc1 = br.readLine();
        System.out.println("制約概念名を入力して下さい：");
        strConc2 = br.readLine();
        System.out.println("類似度のしきい値を入力して下さい：");
        // At end of input readLine returns null and Double.parseDouble throws
        // NullPointerException, which the handler below treats as fatal. Text that is not a
        // number, such as "high", throws NumberFormatException instead.
        dThreshold = Double.parseDouble(br.readLine());
      }
      catch (Exception e) {
        // A malformed threshold does not end the loop, because both concept names were already
        // read. The search runs with a threshold of 0.0. Without this reset, the threshold from
        // the previous pass would be reused silently.
        if (e instanceof NumberFormatException) {
          dThreshold = 0.0;
        }else{
          //------------------------------------------------------------
          // あとしまつ
          //------------------------------------------------------------
          System.out.println("例外発生：" + e);
          System.out.println("\n");
          return;
        }
      }
      //------------------------------------------------------------
      // オントロジーの読み込み
      //------------------------------------------------------------
      Ontology ont = OntologyFactory.createHZOntology(FILE_NAME, HZModel.SAX_PARSER);
      // The load above and the search below sit outside the try, so an exception from them ends
      // main without the handler's message. The cast to HZSearchReasoner assumes the factory
      // returns that type for this argument.
      System.out.println("");

      //
      // 推論器の生成と実行（検索推論）
      HZReasoner reasoner = HZReasonerFactory.createReasoner(2);
      // オントロジーのバインド
      reasoner.bindOntology(ont);
      // 検索実行
      SearchReport rslt = ((HZSearchReasoner) reasoner)
              .doSearchSimilarConcept(ont, strConc1, strConc2, dThreshold, true);

      //
      // 検索結果の表示
      System.out.println("[Search Result（類似概念検索）]: " + rslt.getResultCount());
      dispResult(rslt);
      System.out.println("");
    }
  }

  //----------------------------------------------------------------
  // 検索結果(SearchReport)の表示
  //----------------------------------------------------------------
  private static void dispResult(SearchReport rslt)
  {
    // 表示
    HozoObject hobj = null;
    // Prints each hit as its stored index, the object's name in quotes and the result's message.
    // Every entry is cast to SearchResult. For instance, a Slot hit with index 2 and role name R
    // prints [2] "R" : followed by the message. An empty report yields only the closing blank
    // line.
    List<ReasonerResult> slist = rslt.getResultList();
    Iterator<ReasonerResult> it = slist.iterator();
    while (it.hasNext()) {
      SearchResult sobj = (SearchResult) it.next();
      hobj = sobj.getHozoObject();
      // The Slot test comes before the RoleHolder test, so an object of both types loses the [RH]
      // tag.
      if (hobj instanceof Slot) {
        System.out.println(
                "[" + sobj.getIndex() + "] \"" + ((Slot) hobj).getRoleName() + "\" : " + sobj.getMessage());
      } else if (hobj instanceof RoleHolder) {
        System.out.println(
                "[" + sobj.getIndex() + "] \"" + hobj.getLabel() + "[RH]\" : " + sobj.getMessage());
      }else {
            System.out.println(
                    "[" + sobj.getIndex() + "] \"" + hobj.getLabel() + "\" : " + sobj.getMessage());
      }
    }
    System.out.println("");
  }
}
