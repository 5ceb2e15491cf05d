/*
 * Built-in concept created with its label fixed to "Any"; the slot utility builds a new one for
 * each "Any" class constraint.
 */
package jp.bralelor.core.literal;

import jp.bralelor.core.Concept;
import jp.bralelor.core.Ontology;

/**
 * AnyConceptは，任意の概念を許す組み込み概念"Any"です．
 */
public class AnyConcept extends Concept {

    /**
     * ラベルを"Any"とする組み込み概念を生成します．
     * @param ontology オントロジ
     */
    public AnyConcept(Ontology ontology) {
        super(ontology);
        setLabel("Any");
    }
}
