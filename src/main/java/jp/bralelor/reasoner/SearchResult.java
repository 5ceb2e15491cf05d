package jp.bralelor.reasoner;

import jp.bralelor.core.HozoObject;

/**
 * SearchResultは，検索推論の結果の一つです．
 */
public class SearchResult extends ReasonerResult {

    /**
     * 指定のオブジェクト，メッセージ，番号の結果を生成します．
     * @param hozoObject 見つかったオブジェクト
     * @param message メッセージ
     * @param index 番号(1から)
     */
    public SearchResult(HozoObject hozoObject, String message, int index) {
        super(hozoObject, message);
        // The index is fixed at creation. It matches the 1-based list position only while the list
        // is not reordered.
        _index = index;
    }

    /**
     * 一覧の中での番号(1から)を取得します．
     * @return 番号
     */
    public int getIndex() {
        return _index;
    }

    /**
     * 番号．
     */
    private int _index;
}
