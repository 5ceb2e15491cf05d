/*
 * Tests the reasoners from HZReasonerFactory against the vehicle ontology. JUnit makes a new
 * instance for each test, so the ontology is loaded afresh and slots added by one test do not
 * reach another. Kind 2 gives the search reasoner for label and similar-concept search,
 * HZTransitionReasoner's static methods build trees of TransitionResult nodes that tree prints,
 * and kind 0 runs validation rules on an ontology bound with bindOntology. Results are compared as
 * label:message lines.
 */
package jp.bralelor.reasoner;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

import jp.bralelor.core.Concept;
import jp.bralelor.core.Ontology;
import jp.bralelor.core.Slot;
import jp.bralelor.corex.HZSlot;
import jp.bralelor.corex.OntologyFactory;
import jp.bralelor.corex.util.HZSlotUtility;

class ReasonerTest {

    private final Ontology ont = OntologyFactory.createHZOntology("./data3/vehicle.xml", 0);
    private final HZSearchReasoner search = (HZSearchReasoner) HZReasonerFactory.createReasoner(2);

    /**
     * An object with an empty label gives a line that starts with a colon, as the role results
     * show.
     */
    private static List<String> lines(ReasonerReport report) {
        return report.getResultList().stream().map(r -> r.getHozoObject().getLabel() + ":" + r.getMessage()).toList();
    }

    /**
     * Each node is indented by its index, then prints its edge label and its object's label, with
     * children printed after it in order.
     */
    private static String tree(TransitionResult node) {
        StringBuilder b = new StringBuilder(" ".repeat(node.getIndex()) + node.getLabel() + ">" + node.getHozoObject().getLabel() + "\n");
        node.getChildResultList().forEach(c -> b.append(tree(c)));
        return b.toString();
    }

    /**
     * Builds a p/o slot directly. It is appended to the concept's own list, its role comes from
     * the role concept's label, and HZSlotUtility turns the constraint string into a constraint.
     */
    private Slot addSlot(Concept concept, String role, String constraint, String cardinality) {
        Slot slot = new HZSlot(concept);
        concept.getSlotList().add(slot);
        slot.getRoleConcept().setLabel(role);
        slot.setSlotCardinality(cardinality);
        slot.setSlotKind("p/o");
        HZSlotUtility.setClassConstraint(slot, constraint);
        return slot;
    }

    @Test
    void searchKindsModesAndConstraint() {
        // With the trailing flag true, LICENSE finds role results under Car and MyCar; with false
        // it finds nothing. The other calls vary the search kind, the constraint concept and the
        // mode; a constraint naming no concept gives no results.
        assertEquals(List.of(":role of Car", ":role of MyCar"), lines(search.doSearch(ont, "LICENSE", 2, "", 0, true)));
        assertEquals(0, search.doSearch(ont, "LICENSE", 2, "", 0, false).getResultCount());
        assertEquals(List.of("Ownership:relation concept"), lines(search.doSearch(ont, "Owner", 11, "", 1, false)));
        assertEquals(List.of("Engine:concept", "CarEngine:concept"), lines(search.doSearch(ont, "Engine", 1, "Part", 2, false)));
        assertEquals(0, search.doSearch(ont, "Car", 11, "Nothing", 3, false).getResultCount());
        assertEquals(1, ((SearchResult) search.doSearch(ont, "Car", 1, "", 3, false).getResultList().get(0)).getIndex());
    }

    @Test
    void similarConcepts() {
        // An unknown label gives no results. With threshold 0.0 and constraint Part, the listed
        // concepts score 0.00. For Engine, threshold 0.01 leaves only CarEngine, at 1.00.
        assertEquals(0, search.doSearchSimilarConcept(ont, "Nothing", "", 0.0, true).getResultCount());
        assertEquals(List.of("Part:similarity 0.00", "Engine:similarity 0.00", "CarEngine:similarity 0.00",
                "Wheel:similarity 0.00", "Seat:similarity 0.00", "Spoke:similarity 0.00"),
                lines(search.doSearchSimilarConcept(ont, "Piston", "Part", 0.0, false)));
        assertEquals(List.of("CarEngine:similarity 1.00"), lines(search.doSearchSimilarConcept(ont, "Engine", "", 0.01, false)));
    }

    @Test
    void transitionTrees() {
        TransitionReport report = HZTransitionReasoner.getSuperConceptsByLabel(ont, "MyCar", false);
        // The report from getSuperConceptsByLabel is passed to getSuperConceptsInReport before its
        // tree is read, giving the chain MyCar, Car, MotorVehicle with a count of 2.
        HZTransitionReasoner.getSuperConceptsInReport(report, false);
        assertEquals(">MyCar\n is-a>Car\n  is-a>MotorVehicle\n", tree(report.getResult()));
        assertEquals(2, report.getResult().getHozoObjectListCount());

        report = HZTransitionReasoner.getSubConceptsByLabel(ont, "Vehicle", false);
        assertEquals(">Vehicle\n super-of>MotorVehicle\n super-of>Bicycle\n", tree(report.getResult()));

        report = HZTransitionReasoner.getRoleConceptsByLabel(ont, "Car", "a/o", false);
        // Only a/o slots of Car are listed, one level deep.
        assertEquals(">Car\n a/o>model\n a/o>maxSpeed\n a/o>name\n", tree(report.getResult()));

        // The two booleans set the depth: true then false reaches Wheel's spoke, and false then
        // true stops at wheel.
        assertEquals(">Bicycle\n wheel>Wheel\n  spoke>Spoke\n",
                tree(HZTransitionReasoner.getConstraintConceptsByLabel(ont, "Bicycle", "p/o", true, false).getResult()));
        assertEquals(">Bicycle\n wheel>Wheel\n",
                tree(HZTransitionReasoner.getConstraintConceptsByLabel(ont, "Bicycle", "p/o", false, true).getResult()));
        // a concept already on the path is shown but not expanded again
        addSlot(ont.getConceptByLabel("Piston"), "engine", "Engine", "1");
        report = HZTransitionReasoner.getConstraintConceptsByLabel(ont, "Engine", "p/o", false, true);
        assertEquals(">Engine\n piston>Piston\n  engine>Engine\n", tree(report.getResult()));
        // Three nodes are shown, but the count is 2.
        assertEquals(2, report.getResult().getHozoObjectListCount());

        // An unknown label throws IllegalArgumentException with the label in quotes. A known pair
        // gives the path from Person through the Ownership relation to Vehicle.
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
                () -> HZTransitionReasoner.checkRelevanceOfConceptsByLabel(ont, "Car", "Nothing"));
        assertTrue(e.getMessage().contains("\"Nothing\""));
        assertEquals(">Person\n owner of>Ownership\n  property>Vehicle\n",
                tree(HZTransitionReasoner.checkRelevanceOfConceptsByLabel(ont, "Person", "Vehicle").getResult()));
    }

    @Test
    void validationRules() {
        Concept part = ont.getConceptByLabel("Part");
        // Part gains slots that pass validation, Any with 1..* and 0..ALL, and slots that fail it:
        // #Nothing names no concept, and 1.. and n are bad cardinalities.
        Slot any = addSlot(part, "anything", "Any", "1..*");
        addSlot(part, "kind", "#Nothing", "0..ALL");
        addSlot(part, "open", "Seat", "1..");
        addSlot(part, "many", "Seat", "n");
        // Overriding anything with Spoke raises no report. Overriding open, constrained to Seat,
        // with Part is reported as not a specialization.
        Slot narrowed = HZSlot.createOverrideSlot(part, any, ont.getConceptByLabel("Wheel"));
        HZSlotUtility.setClassConstraint(narrowed, "Spoke");
        Slot widened = HZSlot.createOverrideSlot(part, part.getSlotList().get(2), ont.getConceptByLabel("Seat"));
        HZSlotUtility.setClassConstraint(widened, "Part");
        HZReasoner reasoner = HZReasonerFactory.createReasoner(0);
        reasoner.bindOntology(ont);
        assertEquals(List.of(":class constraint \"#Nothing\" names no concept", ":invalid cardinality \"1..\"",
                ":invalid cardinality \"n\"", ":class constraint \"Part\" does not specialize \"Seat\" of Part/open"),
                lines(reasoner.execute()));
        // A kind 3 reasoner run with no ontology bound reports nothing.
        assertEquals(0, HZReasonerFactory.createReasoner(3).execute().getResultCount());
    }
}
