package jp.bralelor.core;

/**
 * ValueConceptは，string, integerなどの値の型を表す概念です．
 */
public class ValueConcept extends Concept {

    /**
     * 指定のラベルの値概念を生成します．
     * @param ontology オントロジ
     * @param label ラベル
     */
    public ValueConcept(Ontology ontology, String label) {
        super(ontology);
        // The label is set only after the Concept base is built with the ontology.
        setLabel(label);
    }
}
