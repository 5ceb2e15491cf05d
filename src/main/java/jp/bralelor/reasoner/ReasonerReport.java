/*
 * Holds a mutable list that reasoners append results to directly; getResultCount is its current
 * size, which the search code reads to number the next result from 1.
 */
package jp.bralelor.reasoner;

import java.util.ArrayList;
import java.util.List;

/**
 * ReasonerReportは，推論の結果の一覧を表します．
 */
public class ReasonerReport {

    /**
     * 結果のリストを取得します．
     * @return 結果のリスト
     */
    public List<ReasonerResult> getResultList() {
        return _resultList;
    }

    /**
     * 結果の数を取得します．
     * @return 結果の数
     */
    public int getResultCount() {
        return _resultList.size();
    }

    /**
     * 結果のリスト．
     */
    private List<ReasonerResult> _resultList = new ArrayList<>();
}
