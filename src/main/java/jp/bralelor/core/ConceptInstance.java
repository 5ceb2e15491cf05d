package jp.bralelor.core;

/**
 * ConceptInstanceは，概念を参照する概念インスタンスを表します．
 */
public class ConceptInstance extends HozoModelObject {

    /**
     * 指定のモデルに属する概念インスタンスを生成します．
     * @param model モデル
     */
    public ConceptInstance(Model model) {
        // Only stores the model; the instance is not added to any model list, so
        // addConceptInstance is still needed.
        _model = model;
    }

    /**
     * この概念インスタンスの属するモデルを取得します．
     * @return モデル
     */
    public Model getModel() {
        return _model;
    }

    /**
     * 参照概念を取得します．
     * @return 参照概念
     */
    public Concept getReferenceConcept() {
        return _referenceConcept;
    }

    /**
     * 参照概念を設定します．
     * @param concept 参照概念
     */
    public void setReferenceConcept(Concept concept) {
        _referenceConcept = concept;
    }

    /**
     * モデル．
     */
    private Model _model;

    /**
     * 参照概念．
     */
    private Concept _referenceConcept;
}
