/*
 * Concept instance that refers to a species concept and matches species concepts by identity or
 * through the hierarchy of their original concepts.
 */
package jp.bralelor.core;

/**
 * SpeciesConceptInstanceは，種概念("#X")を参照する概念インスタンスを表します．
 */
public class SpeciesConceptInstance extends ConceptInstance {

    /**
     * 指定のモデルに属する種概念インスタンスを生成します．
     * @param model モデル
     */
    public SpeciesConceptInstance(Model model) {
        super(model);
    }

    /**
     * この概念インスタンスが指定の種概念に対応する場合はtrueを返します．
     * 参照概念が指定の種概念であるか，元概念が指定の種概念の元概念またはその子孫概念である種概念の場合に対応します．
     * @param sc 種概念
     * @return 対応する場合はtrue
     */
    public boolean isSpeciesConcept(SpeciesConcept sc) {
        Concept ref = getReferenceConcept();
        if (ref == sc) {
            return true;
        }
        if (ref instanceof SpeciesConcept) {
            Concept original = ((SpeciesConcept) ref).getOriginalConcept();
            // For example, a reference #Car tested against #Vehicle: Car's upper-concept chain
            // reaches Vehicle, so the result is true.
            return original == sc.getOriginalConcept() || original.isDescendantConcept(sc.getOriginalConcept());
        }
        // Non-species references never match.
        return false;
    }
}
