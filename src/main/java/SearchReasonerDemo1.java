/*
 * Runs a console loop of full-text searches over an ontology file. Each pass reads a search text,
 * a constraint concept name and a match option, loads the ontology, binds it to the reasoner and
 * calls doSearch. It then hands the SearchReport to dispResult, which prints one line per hit. The
 * only state shared between methods is the static file path, set from the arguments before the
 * loop starts.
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
 // SearchReasonerDemo1
 // ---------------------------------------------------------------
 //  Ontology基本検索
 //   クエリーに対して，全文検索を行う
 //*************************************************************/
public class SearchReasonerDemo1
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
      // A path given as the first argument replaces the default only when it exists on disk; a
      // missing path is ignored without notice and the default file is searched.
      String src = args[0];
      if (new File(src).exists()) {
        FILE_NAME = src;
      }
    }

    //------------------------------------------------------------
    // ループ処理部分
    //------------------------------------------------------------
    String strName = "";
    // 検索種別
    int    nKind     = 11;
    String strConcept = "";
    int    nSYmode = 0;

    // Runs until reading stdin fails; each pass re-reads all three inputs and reloads the ontology
    // from disk.
    // One reader serves every pass, so lines it has read ahead are not lost.
    BufferedReader br = new BufferedReader(new InputStreamReader(System.in));
    for (;;) {
      try {
        //
        // 検索に必要な情報の取得
        System.out.println("-------------------------------------------");
        System.out.println("＜オントロジー検索＞：\"" + FILE_NAME + "\"");
        System.out.println("");
        System.out.println("検索テキストを入力して下さい：");
        // At end of input readLine returns null instead of throwing; the option parse below then
        // fails, so null never reaches the search.
        strName = br.readLine();
        System.out.println("制約概念名を入力して下さい：");
        strConcept = br.readLine();
        System.out.println("オプションを指定して下さい（完全一致:0, 前方:1, 後方一致:2, 部分一致:3）：");
        // Text that is not an integer, such as "3 " with a trailing space, throws
        // NumberFormatException and ends the whole program, not just the pass. The value is passed
        // on unchecked, so a number outside 0 to 3 reaches the search as is.
        nSYmode = Integer.parseInt(br.readLine());
      }
      catch (Exception e) {
        //------------------------------------------------------------
        // あとしまつ
        //------------------------------------------------------------
        System.out.println("例外発生：" + e);
        System.out.println("\n");
        return;
      }
      //------------------------------------------------------------
      // オントロジーの読み込み
      //------------------------------------------------------------
      Ontology ont = OntologyFactory.createHZOntology(FILE_NAME, HZModel.SAX_PARSER);
      // The load above and the search below sit outside the try, so an exception from them leaves
      // main instead of printing the handler's message. The cast to HZSearchReasoner relies on the
      // factory returning that type for this argument.
      System.out.println("");

      //
      // 推論器の生成と実行（検索推論）
      HZReasoner reasoner = HZReasonerFactory.createReasoner(2);
      // オントロジーのバインド
      reasoner.bindOntology(ont); 
      // 検索実行
      SearchReport rslt = ((HZSearchReasoner) reasoner)
              .doSearch(ont, strName, nKind, strConcept, nSYmode, false);

      //
      // 検索結果の表示
      System.out.println("[Search Result（" + strName + "[" + strConcept + "]）]: " + rslt.getResultCount());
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
    // Each entry is cast to SearchResult, so the report must hold only that type. The number shown
    // comes from the result's own index, not a counter. For example, an entry with index 3 whose
    // object is a RoleHolder labelled X prints [3] "X[RH]" : and then its message. An empty list
    // prints only the trailing blank line.
    List<ReasonerResult> slist = rslt.getResultList();
    Iterator<ReasonerResult> it = slist.iterator();
    while (it.hasNext()) {
      SearchResult sobj = (SearchResult) it.next();
      hobj = sobj.getHozoObject();
      // Slot is tested first, so an object that is both a Slot and a RoleHolder is shown by its
      // role name without the [RH] tag.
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
