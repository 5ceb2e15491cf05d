package jp.bralelor.reasoner;

import java.util.ArrayList;
import java.util.List;

import jp.bralelor.core.HozoObject;

/**
 * TransitionResultは，探索推論の木の節点です．
 */
public class TransitionResult extends ReasonerResult {

    /**
     * 節点を生成します．
     * @param hozoObject 節点のオブジェクト
     * @param label この節点に至ったリンクのラベル
     * @param parent 親の節点．根の場合はnull
     */
    public TransitionResult(HozoObject hozoObject, String label, TransitionResult parent) {
        // The link label doubles as the message, so getMessage and getLabel return the same text.
        super(hozoObject, label);
        _label = label;
        _parentResult = parent;
        // Depth comes from the parent and is fixed at construction. A root is 0, and a grandchild
        // of the root is 2.
        _index = (parent == null) ? 0 : parent.getIndex() + 1;
    }

    /**
     * この節点に至ったリンクのラベルを取得します．
     * @return ラベル
     */
    public String getLabel() {
        return _label;
    }

    /**
     * 節点の深さ(根は0)を取得します．
     * @return 深さ
     */
    public int getIndex() {
        return _index;
    }

    /**
     * 親の節点を取得します．
     * @return 親の節点．根の場合はnull
     */
    public TransitionResult getParentResult() {
        return _parentResult;
    }

    /**
     * 子の節点のリストを取得します．
     * @return 子の節点のリスト
     */
    public List<TransitionResult> getChildResultList() {
        return _childResultList;
    }

    /**
     * リンクのラベル．
     */
    private String _label;

    /**
     * 深さ．
     */
    private int _index;

    /**
     * 親の節点．
     */
    private TransitionResult _parentResult;

    /**
     * 子の節点のリスト．
     */
    private List<TransitionResult> _childResultList = new ArrayList<>();
}
