/*
 * Checks the bound ontology and reports one ReasonerResult per problem, walking each concept of
 * the type codes BASIC_CONCEPT through RELATION_CONCEPT and then each of its slots at every depth.
 * Upper concepts and constraints are checked with isDefined, and validateSlot compares an
 * inherited slot with the slot it overrides so an inherited problem is reported once. execute
 * reads the ontology with no null check, so bindOntology must come first.
 */
package jp.bralelor.reasoner;

import java.util.ArrayList;
import java.util.List;

import jp.bralelor.core.Concept;
import jp.bralelor.core.HozoObject;
import jp.bralelor.core.Ontology;
import jp.bralelor.core.Slot;
import jp.bralelor.core.SpeciesConcept;
import jp.bralelor.core.literal.AnyConcept;

/**
 * HZValidationReasonerは，オントロジの定義の誤りを検出する推論器です．
 */
public class HZValidationReasoner extends HZReasoner {

    /**
     * 正しいカーディナリティの形式(整数，または上限にn, N, *, all, ALLを許す範囲)．
     */
    private static final String CARDINALITY_PATTERN = "[0-9]+|[0-9]+\\.\\.([0-9]+|n|N|\\*|all|ALL)";

    /**
     * 対象のオントロジを検証し，誤り一つにつき一つの結果を返します．
     * 検証するのは，概念を指さないクラス制約と上位概念，不正なカーディナリティ，
     * オーバーライドされる属性のクラス制約を特殊化しないオーバーライド属性です．
     * @return 検証の結果
     */
    @Override
    public ValidationReport execute() {
        ValidationReport report = new ValidationReport();
        Ontology ont = getOntology();
        for (int type = Ontology.BASIC_CONCEPT; type <= Ontology.RELATION_CONCEPT; type++) {
            for (Concept concept : ont.getConcepts(type)) {
                Concept upper = concept.getUpperConcept();
                if (upper != null && !isDefined(ont, upper)) {
                    addError(report, concept, "parent \"" + upper.getLabel() + "\" names no concept");
                }
                List<Slot> slots = new ArrayList<>();
                for (Slot slot : concept.getSlotList()) {
                    slots.add(slot);
                    slots.addAll(slot.getAllSlotList());
                }
                for (Slot slot : slots) {
                    validateSlot(report, ont, slot);
                }
            }
        }
        return report;
    }

    /**
     * 属性のクラス制約，カーディナリティ，オーバーライドを検証します．
     * オーバーライドされる属性から受け継いだままの誤りは，その属性で報告されるので報告しません．
     */
    private void validateSlot(ValidationReport report, Ontology ont, Slot slot) {
        Concept constraint = slot.getConstraintConcept();
        // For an inherited slot, the first entry of getAncestorSlotList(false) is taken as the
        // overridden slot; get(0) throws if that list is empty.
        Slot superSlot = slot.isInheritedSlot() ? slot.getAncestorSlotList(false).get(0) : null;
        // An undefined constraint is reported only where it first appears, not again on slots that
        // keep the same constraint object.
        if (constraint != null && !isDefined(ont, constraint)
                && (superSlot == null || superSlot.getConstraintConcept() != constraint)) {
            addError(report, slot, "class constraint \"" + constraint.getLabel() + "\" names no concept");
        }
        // Cardinality follows the same rule, comparing the strings with equals.
        if (!slot.getSlotCardinality().matches(CARDINALITY_PATTERN)
                && (superSlot == null || !superSlot.getSlotCardinality().equals(slot.getSlotCardinality()))) {
            addError(report, slot, "invalid cardinality \"" + slot.getSlotCardinality() + "\"");
        }
        if (superSlot != null && constraint != null) {
            Concept superConstraint = superSlot.getConstraintConcept();
            // An AnyConcept constraint above accepts anything, and equal labels count as the same
            // concept even when the objects differ; otherwise the new constraint must descend from
            // the inherited one.
            if (superConstraint != null && !(superConstraint instanceof AnyConcept)
                    && !superConstraint.getLabel().equals(constraint.getLabel())
                    && !constraint.isDescendantConcept(superConstraint)) {
                addError(report, slot, "class constraint \"" + constraint.getLabel() + "\" does not specialize \""
                        + superConstraint.getLabel() + "\" of " + superSlot.getSlotPath());
            }
        }
    }

    /**
     * 概念が定義されている(リストにある概念，またはその種概念，組み込み概念，ロールホルダ)場合はtrueを返します．
     */
    private boolean isDefined(Ontology ont, Concept concept) {
        // A species concept is judged by the concept it comes from.
        if (concept instanceof SpeciesConcept) {
            concept = ((SpeciesConcept) concept).getOriginalConcept();
        }
        // An instance of any Concept subclass counts as defined; only plain Concept objects must
        // appear in the basic or relation lists.
        return concept.getClass() != Concept.class
                || ont.getConcepts(Ontology.BASIC_CONCEPT).contains(concept)
                || ont.getConcepts(Ontology.RELATION_CONCEPT).contains(concept);
    }

    /**
     * 誤りを結果に加えます．
     */
    private void addError(ValidationReport report, HozoObject object, String message) {
        report.getResultList().add(new ReasonerResult(object, message));
    }
}
