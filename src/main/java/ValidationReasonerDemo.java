/*
 * Validates one ontology file and prints every finding. It loads the file, binds it to the
 * reasoner the factory returns for 0, runs execute, casts the report to ValidationReport and lists
 * its entries through dispResult. Runs once with no input loop. The static file path is the only
 * state shared with the argument handling.
 */
import java.io.File;
import java.util.Iterator;
import java.util.List;

import jp.bralelor.core.HozoObject;
import jp.bralelor.core.Ontology;
import jp.bralelor.core.Slot;
import jp.bralelor.corex.HZModel;
import jp.bralelor.corex.OntologyFactory;
import jp.bralelor.reasoner.HZReasoner;
import jp.bralelor.reasoner.HZReasonerFactory;
import jp.bralelor.reasoner.ReasonerResult;
import jp.bralelor.reasoner.ValidationReport;

/***************************************************************
// ValidationReasonerDemo
// ---------------------------------------------------------------
//  Ontology検証器
//*************************************************************/
public class ValidationReasonerDemo
{
  //---------------------------------------------------------------
  // 変数定義
  //---------------------------------------------------------------
  private static String FILE_NAME = "./data3/BIKE_sample.xml";

  //---------------------------------------------------------------
  // メイン
  //---------------------------------------------------------------
  public static void main(String[] args)
  {
    //------------------------------------------------------------
    // パラメータの受け取り
    //------------------------------------------------------------
    if (args.length > 0 && args[0] != null) {
      // The argument is used only if the file exists; otherwise the default sample file is
      // validated without notice.
      String src = args[0];
      if (new File(src).exists()) {
        FILE_NAME = src;
      }
    }

    // Loading, validating and printing share this try, so any exception from them ends the run
    // with the exception printed instead of a stack trace.
    try {
      //------------------------------------------------------------
      // オントロジーの読み込み
      //------------------------------------------------------------
      Ontology ont = OntologyFactory.createHZOntology(FILE_NAME, HZModel.SAX_PARSER);
      System.out.println("");

      //
      // 検証器の生成
      System.out.println("-------------------------------------------");
      System.out.println("＜オントロジー検証＞：\"" + FILE_NAME + "\"");
      System.out.println("");
      HZReasoner reasoner = HZReasonerFactory.createReasoner(0);
      // オントロジーのバインド
      reasoner.bindOntology(ont);
      // 検証実行
      ValidationReport rslt = (ValidationReport) reasoner.execute();

      //
      // 検証結果の表示
      System.out.println("[オントロジー検証結果]: " + rslt.getResultCount() + " error(s).");
      // The error count printed above comes from getResultCount; the entries are then listed in
      // report order.
      dispResult(rslt);
    }
    catch (Exception e) {
      //------------------------------------------------------------
      // あとしまつ
      //------------------------------------------------------------
      System.out.println("例外発生：" + e);
      System.out.println("\n");
      return;
    }
  }

  //----------------------------------------------------------------
  // 検証結果(ValidationReport)の表示
  //----------------------------------------------------------------
  private static void dispResult(ValidationReport rslt)
  {
    // 表示
    int i = 1;
    // Numbers findings with its own counter from 1 rather than an index stored in the result, so
    // three findings print as [1], [2] and [3] in list order. Slots are identified by their slot
    // path, other objects by their label.
    HozoObject hobj = null;
    List<ReasonerResult> slist = rslt.getResultList();
    Iterator<ReasonerResult> it = slist.iterator();
    while (it.hasNext()) {
      ReasonerResult vobj = it.next();
      hobj = vobj.getHozoObject();
      if (hobj instanceof Slot) {
        System.out.println("[" + i + "] " + ((Slot) hobj).getSlotPath() + " : " + vobj.getMessage());
      } else {
        System.out.println("[" + i + "] " + hobj.getLabel() + " : " + vobj.getMessage());
      }
      i++;
    }
  }
}
