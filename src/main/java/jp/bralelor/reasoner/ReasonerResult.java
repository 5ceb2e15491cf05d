package jp.bralelor.reasoner;

import java.util.ArrayList;
import java.util.List;

import jp.bralelor.core.HozoObject;

/**
 * ReasonerResultは，推論の結果の一つを表します．
 */
public class ReasonerResult {

    /**
     * 指定のオブジェクトとメッセージの結果を生成します．
     * @param hozoObject 結果のオブジェクト
     * @param message メッセージ
     */
    public ReasonerResult(HozoObject hozoObject, String message) {
        // The message is stored as given; TransitionResult passes its link label here.
        _hozoObject = hozoObject;
        _message = message;
    }

    /**
     * 結果のオブジェクトを取得します．
     * @return 結果のオブジェクト
     */
    public HozoObject getHozoObject() {
        return _hozoObject;
    }

    /**
     * 結果に関連するオブジェクトのリストを取得します．
     * @return オブジェクトのリスト
     */
    public List<HozoObject> getHozoObjectList() {
        // This returns the live list, so additions by the caller change this result directly.
        return _hozoObjectList;
    }

    /**
     * 結果に関連するオブジェクトの数を取得します．
     * @return オブジェクトの数
     */
    public int getHozoObjectListCount() {
        return _hozoObjectList.size();
    }

    /**
     * メッセージを取得します．
     * @return メッセージ
     */
    public String getMessage() {
        return _message;
    }

    /**
     * 結果のオブジェクト．
     */
    private HozoObject _hozoObject;

    /**
     * 関連するオブジェクトのリスト．
     */
    private List<HozoObject> _hozoObjectList = new ArrayList<>();

    /**
     * メッセージ．
     */
    private String _message;
}
