/*
 * Role concept subtype whose constructor only hands the owning ontology to the base role concept
 * and adds nothing else.
 */
package jp.bralelor.corex;

import jp.bralelor.core.Ontology;
import jp.bralelor.core.RoleConcept;

/**
 * HZRoleConceptは，HZSlotが生成するロール概念です．
 */
public class HZRoleConcept extends RoleConcept {

    /**
     * 指定のオントロジに属するロール概念を生成します．
     * @param ontology オントロジ
     */
    public HZRoleConcept(Ontology ontology) {
        super(ontology);
    }
}
