package jp.bralelor.core;

/**
 * RoleConceptは，属性のロールを表す概念です．
 */
public class RoleConcept extends Concept {

    /**
     * 指定のオントロジに属するロール概念を生成します．
     * @param ontology オントロジ
     */
    public RoleConcept(Ontology ontology) {
        // Adds no state; only the type separates it from Concept.
        super(ontology);
    }
}
