package jp.bralelor.reasoner;

/**
 * SearchReportは，検索推論の結果の一覧です．
 */
public class SearchReport extends ReasonerReport {
}
