/*
 * Picks a reasoner subclass from an integer kind and falls back to the base reasoner, which
 * reports nothing, for any other value; the validation reasoner still needs bindOntology before
 * execute.
 */
package jp.bralelor.reasoner;

/**
 * HZReasonerFactoryは，種類を指定して推論器を生成します．
 */
public class HZReasonerFactory {

    /**
     * 推論器を生成します．
     * @param kind 0:検証, 1:探索(HZTransitionReasoner), 2:検索(HZSearchReasoner), その他:推論を行わない基底の推論器
     * @return 推論器
     */
    public static HZReasoner createReasoner(int kind) {
        if (kind == 0) {
            return new HZValidationReasoner();
        } else if (kind == 1) {
            return new HZTransitionReasoner();
        } else if (kind == 2) {
            return new HZSearchReasoner();
        }
        return new HZReasoner();
    }
}
