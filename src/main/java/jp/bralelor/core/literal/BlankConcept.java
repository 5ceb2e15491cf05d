/*
 * Concept that only passes its ontology to the parent constructor and, unlike the "Any" built-in,
 * sets no label of its own.
 */
package jp.bralelor.core.literal;

import jp.bralelor.core.Concept;
import jp.bralelor.core.Ontology;

/**
 * BlankConceptは，参照概念が空欄のときに用いるラベル""の概念です．
 */
public class BlankConcept extends Concept {

    /**
     * 空の概念を生成します．
     * @param ontology オントロジ
     */
    public BlankConcept(Ontology ontology) {
        super(ontology);
    }
}
