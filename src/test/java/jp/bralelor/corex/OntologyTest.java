/*
 * Tests for loading Hozo ontologies through OntologyFactory. A text dump of concepts and slot
 * trees checks that both parsers agree, and further tests cover inheritance links, role holders,
 * species, value and OR constraints, sub-language labels, error printing on bad input, HZSlot
 * creation and overriding, and cardinality parsing. The static helpers load, concept, slot and
 * capture are also used by HZModelTest. capture replaces System.out while a Runnable runs so that
 * printed lines can be compared.
 */
package jp.bralelor.corex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jp.bralelor.core.Concept;
import jp.bralelor.core.Ontology;
import jp.bralelor.core.RoleHolder;
import jp.bralelor.core.Slot;
import jp.bralelor.core.SpeciesConcept;
import jp.bralelor.core.ValueConcept;
import jp.bralelor.core.literal.AnyConcept;

class OntologyTest {

    /**
     * The path is relative to the working directory's data3 folder. parser picks the parser; these
     * tests use 0 and 1.
     */
    static Ontology load(String name, int parser) {
        return OntologyFactory.createHZOntology("./data3/" + name, parser);
    }

    static Concept concept(Ontology ont, String label) {
        return ont.getConceptByLabel(label);
    }

    /**
     * Searches only the concept's own top-level slots and throws when no slot has that role.
     */
    static Slot slot(Concept concept, String role) {
        return concept.getSlotList().stream().filter(s -> s.getRoleName().equals(role)).findFirst().orElseThrow();
    }

    /**
     * The stream flushes on each write, so everything printed ends up in the buffer. The finally
     * block restores the old System.out even when run throws.
     */
    static String capture(Runnable run) {
        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        try {
            run.run();
        } finally {
            System.setOut(old);
        }
        return out.toString();
    }

    private static String dump(Ontology ont) {
        StringBuilder b = new StringBuilder();
        // Types 2 and 3 are dumped in that order. The tests read type 3 as the relation concepts,
        // whose first entry is Ownership.
        for (int type = 2; type <= 3; type++) {
            for (Concept c : ont.getConcepts(type)) {
                b.append(c.getLabel()).append('<').append(c.getUpperConcept() == null ? "" : c.getUpperConcept().getLabel())
                        .append(c.isUnique()).append('\n');
                for (Slot top : c.getSlotList()) {
                    List<Slot> slots = top.getAllSlotList();
                    // The top slot goes in front of its descendants so that each tree prints root
                    // first.
                    slots.add(0, top);
                    for (Slot s : slots) {
                        // The OR label is printed when there is no single constraint concept, so
                        // OR slots still show up in the comparison.
                        b.append(s.getSlotPath()).append(s.getSlotKind()).append(s.getSlotCardinality())
                                .append(s.getConstraintConcept() == null ? s.getOrConstraintConceptLabel() : s.getConstraintConcept().getLabel())
                                .append(s.getRoleHolderName()).append(s.getConstraintValue())
                                .append(s.getAncestorSlotList().stream().map(Slot::getSlotPath).toList()).append('\n');
                    }
                }
            }
        }
        return b.toString();
    }

    @Test
    void hozoCoreXPrintsNameVersionAndNotice() {
        // main must print the name and version on one line and the English notice on the next, and
        // nothing more.
        String out = capture(() -> HozoCoreX.main(new String[0]));
        assertEquals(HozoCoreX.VERSION_INFO_NAME + " " + HozoCoreX.VERSION_INFO_VERSION + System.lineSeparator()
                + HozoCoreX.VERSION_INFO_CONTENT_EN + System.lineSeparator(), out);
    }

    @Test
    void bothParsersLoadTheSameOntology() {
        for (String name : List.of("vehicle.xml", "BIKE_sample.xml")) {
            // For each file both parsers must give identical dumps. The detailed checks that
            // follow then run on the parser 1 result only.
            assertEquals(dump(load(name, 0)), dump(load(name, 1)), name);
        }
        Ontology ont = load("vehicle.xml", 1);
        assertEquals("./data3/vehicle.xml", ont.getSource());
        assertEquals(17, ont.getConcepts(2).size());
        assertEquals("Ownership", ont.getConcepts(3).get(0).getLabel());

        Concept car = concept(ont, "Car");
        Concept motor = concept(ont, "MotorVehicle");
        assertSame(motor, car.getUpperConcept());
        assertTrue(car.isDescendantConcept(concept(ont, "Vehicle")));
        // isDescendantConcept is strict: a concept is not its own descendant.
        assertFalse(car.isDescendantConcept(car));
        // Car's own engine slot overrides MotorVehicle's with a narrower constraint
        Slot engine = slot(car, "engine");
        assertSame(concept(ont, "CarEngine"), engine.getConstraintConcept());
        assertEquals(List.of(slot(motor, "engine")), engine.getAncestorSlotList());
        assertTrue(slot(motor, "engine").getInheritSlotList().contains(engine));
        // inherited wheel: a copy on Car linked through MotorVehicle's copy to Vehicle's slot
        Slot wheel = slot(car, "wheel");
        Slot vehicleWheel = slot(concept(ont, "Vehicle"), "wheel");
        assertEquals(List.of(slot(motor, "wheel"), vehicleWheel), wheel.getAncestorSlotList());
        // With false, only MotorVehicle's copy is returned, not Vehicle's declaring slot.
        assertEquals(List.of(slot(motor, "wheel")), wheel.getAncestorSlotList(false));
        // The inherited wheel slot has bounds 2 and 99. cardinalityBounds shows that 99 is what an
        // open upper bound such as N or * becomes.
        assertEquals(2, Slot.getMinimumSlotCardinality(wheel));
        assertEquals(99, Slot.getMaximumSlotCardinality(wheel));
        assertFalse(vehicleWheel.isInheritedSlot());
        // role holder, species, value, OR constraints
        Slot driver = slot(car, "driver");
        assertEquals("Driver", driver.getRoleHolderName());
        assertEquals("Car/driver/license", driver.getSlotList().get(0).getSlotPath());
        Slot coDriver = slot(concept(ont, "Truck"), "coDriver");
        // coDriver's constraint is the same RoleHolder object as Car's driver slot, and that
        // holder lists driver as its only slot.
        assertSame(driver.getRoleHolder(), coDriver.getConstraintConcept());
        assertEquals(List.of(driver), ((RoleHolder) coDriver.getConstraintConcept()).getRoleHolderSlotList());
        SpeciesConcept model = (SpeciesConcept) slot(car, "model").getConstraintConcept();
        assertEquals("#Car", model.getLabel());
        assertSame(car, model.getOriginalConcept());
        assertInstanceOf(ValueConcept.class, slot(car, "maxSpeed").getConstraintConcept());
        Slot cargo = slot(concept(ont, "Truck"), "cargo");
        // An OR constraint leaves getConstraintConcept null and keeps the alternatives as
        // comma-joined labels and sub labels.
        assertNull(cargo.getConstraintConcept());
        assertTrue(cargo.isOrConstraintConcept());
        assertEquals("Box,Liquid", cargo.getOrConstraintConceptLabel());
        assertEquals("箱,液体", cargo.getOrConstraintConceptSubLabel());
        // the individual keeps its slot values
        Concept myCar = concept(ont, "MyCar");
        assertTrue(myCar.isUnique());
        assertEquals("180", slot(myCar, "maxSpeed").getConstraintValue());
        // sub labels
        assertEquals("Car", car.getLangLabel());
        // getLangLabel gives the main label until setSubLang(true) switches it to the sub label.
        // The same flag changes getLangRoleName.
        ont.setSubLang(true);
        assertEquals("自動車", car.getLangLabel());
        assertEquals("エンジン", engine.getLangRoleName());
        // a label that names nothing gives a concept in no list
        Ontology bike = load("BIKE_sample.xml", 0);
        Concept stunt = concept(bike, "BMX").getUpperConcept();
        assertEquals("StuntVehicle", stunt.getLabel());
        assertNull(bike.getConceptByLabel("StuntVehicle"));
        assertEquals("Basket", slot(concept(bike, "CityBike"), "basket").getConstraintConcept().getLabel());
    }

    @Test
    void unreadableFilePrintsTheErrorAndKeepsWhatWasRead(@TempDir Path dir) throws Exception {
        // A missing file prints one FileNotFoundException line but still returns an ontology, with
        // no basic concepts.
        String out = capture(() -> assertTrue(load("missing.xml", 0).getConcepts(2).isEmpty()));
        assertEquals("[error:OntologyFactory.createHZOntology()]:class java.io.FileNotFoundException", out.trim());
        Path broken = dir.resolve("broken.xml");
        Files.writeString(broken, "<ONTOLOGY><BASIC_CONCEPTS><CONCEPT label=\"A\"><SLOT role=\"x\" constraint=\"Any\"/>"
                + "</CONCEPT><CONCEPT label=\"B\" parent=\"A\"></CONCEPT><CONCEPT");
        // A one-element array lets the lambda hand the ontology back, since a local variable it
        // captures must be effectively final.
        Ontology[] ont = new Ontology[1];
        out = capture(() -> ont[0] = OntologyFactory.createHZOntology(broken.toString(), 1));
        // Parsing the truncated file prints a SAXParseException line. Concept B, read before the
        // break, must still have the x slot inherited from A, with an Any constraint, and an empty
        // description.
        assertTrue(out.startsWith("[error:OntologyFactory.createHZOntology()]:class org.xml.sax.SAXParseException"), out);
        Concept b = concept(ont[0], "B");
        assertInstanceOf(AnyConcept.class, slot(b, "x").getConstraintConcept());
        assertEquals("", b.getDescription());
    }

    @Test
    void hzSlotCreatesSlotsOverridesAndFindsThem() {
        Ontology ont = load("vehicle.xml", 1);
        HZSlot seat = (HZSlot) slot(concept(ont, "Car"), "seat");
        // The string arguments are resolved to constraints: Part to the concept, integer to a
        // ValueConcept. Children are added under the receiver with the kinds p/o and a/o, and
        // their paths run from the concept through each parent role.
        Slot cover = seat.createPartOfSlot("cover", "SeatCover", "1", "Part", "");
        Slot width = seat.createAttributeOfSlot("width", "", "1", "integer", "45");
        assertEquals(List.of(cover, width), seat.getSlotList());
        assertSame(seat, cover.getParentSlot());
        assertEquals("p/o", cover.getSlotKind());
        assertEquals("a/o", width.getSlotKind());
        assertSame(concept(ont, "Part"), cover.getConstraintConcept());
        assertInstanceOf(ValueConcept.class, width.getConstraintConcept());
        assertEquals("Car/seat/width", width.getSlotPath());
        // The constraint #Part|Any becomes an OR constraint whose label reads #Part,Any.
        Slot stitch = ((HZSlot) cover).createPartOfSlot("stitch", "", "1..n", "#Part|Any", "");
        assertTrue(stitch.isOrConstraintConcept());
        assertEquals("#Part,Any", stitch.getOrConstraintConceptLabel());
        // containsSlot looks through descendants at any depth, but never upward to ancestors.
        assertTrue(seat.containsSlot(stitch));
        assertFalse(((HZSlot) cover).containsSlot(seat));

        HZSlot driver = (HZSlot) slot(concept(ont, "Car"), "driver");
        // Overriding seat under driver copies the whole child tree, down to stitch. The copy
        // records seat as its super slot, and seat records the copy among its sub slots.
        Slot copy = driver.createOverrideSlot(seat, true);
        assertEquals("seat", copy.getRoleName());
        assertSame(driver, copy.getParentSlot());
        assertEquals(List.of(seat), ((HZSlot) copy).getSuperSlotList());
        assertTrue(seat.getSubSlotList().contains(copy));
        assertEquals(List.of("cover", "width"), copy.getSlotList().stream().map(Slot::getRoleName).toList());
        assertEquals("stitch", copy.getSlotList().get(0).getSlotList().get(0).getRoleName());
        // with the check, the slot of that role is linked again and not copied twice
        assertSame(copy, driver.createOverrideSlot(seat, false));
        assertEquals(2, driver.getSlotList().size());
        // With false as the third argument the role check is skipped, so a new slot is returned.
        assertNotSame(copy, driver.createOverrideSlot(seat, false, false));
    }

    @Test
    void cardinalityBounds() {
        // A slot on an empty concept is enough here, since the bounds depend only on the
        // cardinality string.
        Slot slot = new HZSlot(new Concept(new Ontology()));
        // Each row is input, expected minimum, expected maximum. An exact number n sets both
        // bounds. In min..max, N, * and all give 99. Text that is not a number, or a negative
        // number, gives 0 for both bounds, and a bad upper part zeroes only the maximum.
        String[][] cases = {{"3", "3", "3"}, {"0..1", "0", "1"}, {"1..N", "1", "99"}, {"2..*", "2", "99"},
                {"1..all", "1", "99"}, {"two", "0", "0"}, {"-1", "0", "0"}, {"1..x", "1", "0"}};
        for (String[] c : cases) {
            slot.setSlotCardinality(c[0]);
            assertEquals(Integer.parseInt(c[1]), Slot.getMinimumSlotCardinality(slot), c[0]);
            assertEquals(Integer.parseInt(c[2]), Slot.getMaximumSlotCardinality(slot), c[0]);
        }
    }
}
