package jp.bralelor.core;

/**
 * RelationInstanceは，関係概念を参照する関係インスタンスを表します．
 */
public class RelationInstance extends HozoModelObject {

    /**
     * 指定のモデルに属する関係インスタンスを生成します．
     * @param model モデル
     */
    public RelationInstance(Model model) {
        // Only stores the model; the instance is not registered, so addRelationInstance must still
        // be called.
        _model = model;
    }

    /**
     * 参照概念(関係概念)を取得します．
     * @return 参照概念
     */
    public Concept getReferenceConcept() {
        return _referenceConcept;
    }

    /**
     * 参照概念(関係概念)を設定します．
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
