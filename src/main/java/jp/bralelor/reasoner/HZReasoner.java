/*
 * Base reasoner that stores the ontology given to bindOntology and returns an empty ReasonerReport
 * from execute; subclasses override execute and read the stored ontology through getOntology.
 */
package jp.bralelor.reasoner;

import jp.bralelor.core.Ontology;

/**
 * HZReasonerは，オントロジに対する推論器の基底クラスです．このクラス自体は推論を行いません．
 */
public class HZReasoner {

    /**
     * 推論の対象とするオントロジを設定します．
     * @param ontology オントロジ
     */
    public void bindOntology(Ontology ontology) {
        _ontology = ontology;
    }

    /**
     * 推論の対象のオントロジを取得します．
     * @return オントロジ
     */
    public Ontology getOntology() {
        return _ontology;
    }

    /**
     * 推論を実行します．このクラスでは結果のない報告を返します．
     * @return 推論の結果
     */
    public ReasonerReport execute() {
        return new ReasonerReport();
    }

    /**
     * 対象のオントロジ．
     */
    private Ontology _ontology;
}
