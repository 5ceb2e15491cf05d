package jp.bralelor.reasoner;

/**
 * ValidationReportは，検証の結果(エラー)の一覧です．
 */
public class ValidationReport extends ReasonerReport {
}
