/*
 * Wraps the root node of a traversal tree and also puts that root into the inherited result list,
 * so the list starts with that one entry and all other nodes are reached through the root.
 */
package jp.bralelor.reasoner;

/**
 * TransitionReportは，探索推論の結果です．問い合わせた概念の節点を根とする木を持ちます．
 */
public class TransitionReport extends ReasonerReport {

    /**
     * 指定の根の節点の結果を生成します．
     * @param result 根の節点
     */
    public TransitionReport(TransitionResult result) {
        _result = result;
        getResultList().add(result);
    }

    /**
     * 根の節点を取得します．その関連オブジェクトのリストは木の中で見つかった全ての概念です．
     * @return 根の節点
     */
    public TransitionResult getResult() {
        return _result;
    }

    /**
     * 根の節点．
     */
    private TransitionResult _result;
}
