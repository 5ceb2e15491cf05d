/*
 * Tests for HZModel that load a vehicle model from data3, turn it into a fixed text form with
 * dump, and compare that text with SAMPLE. The load helper calls setSource before load. The ins
 * and slotIns helpers look up an instance by label or by slot path and throw when nothing matches,
 * so a missing element fails the test. The tests cover every parser and mode pair, saving and
 * reloading in two charsets, adding, removing and re-adding instances, constraint checks for each
 * kind of slot constraint, and the selection list taken from the graphics manager.
 */
package jp.bralelor.corex;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jp.bralelor.core.Concept;
import jp.bralelor.core.ConceptInstance;
import jp.bralelor.core.Ontology;
import jp.bralelor.core.RelationInstance;
import jp.bralelor.core.SlotInstance;
import jp.bralelor.core.SpeciesConcept;
import jp.bralelor.core.SpeciesConceptInstance;
import jp.bralelor.core.ValueConcept;
import jp.bralelor.core.literal.AnyConcept;
import jp.bralelor.corex.util.HZGraphicManager;
import jp.bralelor.corex.util.HZGraphicObject;

class HZModelTest {

    /**
     * Expected dump of data3/vehicle_model.xml. It has one label:concept:description line for each
     * concept instance in list order, then the role instance labels in brackets, then
     * dependent@slotPath=constraint for each slot instance, then label:concept for each relation
     * instance. The roles line is the toString of five empty labels, so loading yields five role
     * instances without labels.
     */
    static final String SAMPLE = """
            familyCar:Car:赤い車
            engine1:CarEngine:
            taro:Person:
            piston1:Piston:
            bike1:Bicycle:
            frontWheel:Wheel:
            spoke1:Spoke:
            roles[, , , , ]
            familyCar@Car/engine=engine1
            familyCar@Car/driver=taro
            engine1@CarEngine/piston=piston1
            bike1@Bicycle/wheel=frontWheel
            bike1@Bicycle/wheel/spoke=spoke1
            owns1:Ownership
            """;

    /**
     * The source must be set first because load reads from that path; a path that cannot be read
     * leaves isLoaded false rather than throwing.
     */
    static HZModel load(String source) {
        HZModel model = new HZModel();
        model.setSource(source);
        model.load();
        return model;
    }

    /**
     * A null concept gives an empty field, so an instance whose reference concept was cleared
     * still dumps, as savedModelLoadsBack needs.
     */
    static String label(Concept c) {
        return c == null ? "" : c.getLabel();
    }

    static String dump(HZModel m) {
        StringBuilder b = new StringBuilder();
        for (ConceptInstance ci : m.getConceptInstances()) {
            b.append(ci.getLabel()).append(':').append(label(ci.getReferenceConcept())).append(':').append(ci.getDescription()).append('\n');
        }
        // Role instances appear only in this label list, because getConceptInstances does not hold
        // them.
        b.append("roles").append(m.getRoleConceptInstances().stream().map(ConceptInstance::getLabel).toList()).append('\n');
        for (SlotInstance si : m.getAllSlotInstances()) {
            // A slot instance whose constraint instance was cleared dumps with nothing after the
            // equals sign.
            b.append(si.getDependentConceptInstance().getLabel()).append('@').append(si.getReferenceSlot().getSlotPath())
                    .append('=').append(si.getConstraintConceptInstance() == null ? "" : si.getConstraintConceptInstance().getLabel()).append('\n');
        }
        for (RelationInstance ri : m.getRelationInstances()) {
            b.append(ri.getLabel()).append(':').append(label(ri.getReferenceConcept())).append('\n');
        }
        return b.toString();
    }

    /**
     * Takes the first instance with that label; orElseThrow turns a missing label into a
     * NoSuchElementException that fails the test.
     */
    static ConceptInstance ins(HZModel m, String label) {
        return m.getConceptInstances().stream().filter(c -> c.getLabel().equals(label)).findFirst().orElseThrow();
    }

    /**
     * Matches the full slot path, such as Bicycle/wheel/spoke, so a nested slot instance is found
     * without walking its parents.
     */
    static SlotInstance slotIns(HZModel m, String path) {
        return m.getAllSlotInstances().stream().filter(s -> s.getReferenceSlot().getSlotPath().equals(path)).findFirst().orElseThrow();
    }

    /**
     * The same source is loaded through load(), through load(parser) for parsers 0 and 1, and
     * through load(parser, mode) for modes 0 and 1, and each result must dump to SAMPLE.
     */
    @Test
    void everyParserAndModeLoadsTheSample() {
        HZModel def = load("./data3/vehicle_model.xml");
        assertTrue(def.isLoaded());
        assertEquals(SAMPLE, dump(def));
        for (int parser = 0; parser <= 1; parser++) {
            HZModel byParser = new HZModel();
            byParser.setSource("./data3/vehicle_model.xml");
            byParser.load(parser);
            assertTrue(byParser.isLoaded());
            assertEquals(SAMPLE, dump(byParser));
            for (int mode = 0; mode <= 1; mode++) {
                HZModel m = new HZModel();
                // In mode 1 this ontology is added before loading, and taro's concept must then
                // belong to it. In mode 0 the concept must come from another ontology object. In
                // both modes exactly one reference ontology is recorded.
                Ontology ont = OntologyFactory.createHZOntology("./data3/vehicle.xml", 0);
                if (mode == 1) {
                    m.addReferenceOntology(ont);
                }
                m.setSource("./data3/vehicle_model.xml");
                m.load(parser, mode);
                assertTrue(m.isLoaded());
                assertEquals(SAMPLE, dump(m));
                assertEquals(1, m.getReferenceOntologies().size());
                assertEquals(mode == 1, ins(m, "taro").getReferenceConcept().getOntology() == ont);
            }
        }
        // A missing source prints a single error line naming FileNotFoundException to System.out
        // instead of throwing.
        HZModel missing = new HZModel();
        missing.setSource("./data3/missing_model.xml");
        assertEquals("[error:HZModel.load()]:class java.io.FileNotFoundException" + System.lineSeparator(),
                OntologyTest.capture(missing::load));
        assertFalse(missing.isLoaded());
    }

    @Test
    void savedModelLoadsBack(@TempDir Path dir) throws Exception {
        // The test works on copies in a temporary directory so that save can overwrite model.xml.
        // vehicle.xml is copied alongside because the saved text refers to it by that relative
        // name.
        Files.copy(Path.of("data3/vehicle.xml"), dir.resolve("vehicle.xml"));
        Files.copy(Path.of("data3/vehicle_model.xml"), dir.resolve("model.xml"));
        String file = dir.resolve("model.xml").toString();
        HZModel m = load(file);
        // Adds a role instance with a null concept, clears the first relation's concept and clears
        // the driver slot's constraint. The round trip must keep the added instance and both
        // nulls.
        m.createRoleConceptInstance("driverRole", "役", null);
        m.getRelationInstances().get(0).setReferenceConcept(null);
        slotIns(m, "Car/driver").setConstraintConceptInstance(null);
        // The expected text is taken before any save. Both the default save and the Shift_JIS save
        // must reload to it.
        String expected = dump(m);
        m.save();
        assertEquals(expected, dump(load(file)));
        m.save("Shift_JIS");
        // The file is read back as Shift_JIS, so the Japanese description matches only if the
        // bytes were really written in that charset.
        String text = Files.readString(dir.resolve("model.xml"), Charset.forName("Shift_JIS"));
        assertTrue(text.startsWith("<?xml version=\"1.0\" encoding=\"Shift_JIS\"?>"), text);
        assertTrue(text.contains("赤い車") && text.contains("ontology=\"vehicle.xml\""), text);
        assertEquals(expected, dump(load(file)));
    }

    @Test
    void instancesAreRegisteredRemovedAndRestored() {
        HZModel m = load("./data3/vehicle_model.xml");
        Concept person = m.getReferenceOntologies().get(0).getConceptByLabel("Person");
        ConceptInstance hanako = m.createBasicConceptInstance("hanako", "", person);
        ConceptInstance role = m.createRoleConceptInstance("driverRole", "", person);
        // The seven loaded instances take indexes 0 to 6, so hanako lands at 7. The role instance
        // goes only into the role list.
        assertEquals(hanako, m.getConceptInstances().get(7));
        assertTrue(m.getRoleConceptInstances().contains(role) && !m.getConceptInstances().contains(role));

        ConceptInstance taro = ins(m, "taro");
        ConceptInstance spoke = ins(m, "spoke1");
        // Removing an instance must clear every slot instance constraint that pointed at it, both
        // the top-level Car/driver and the nested Bicycle/wheel/spoke.
        m.removeConceptInstance(taro);
        m.removeConceptInstance(spoke);
        assertNull(slotIns(m, "Car/driver").getConstraintConceptInstance());
        assertNull(slotIns(m, "Bicycle/wheel/spoke").getConstraintConceptInstance());
        // After taro and spoke1 are removed the list is familyCar, engine1, piston1, bike1,
        // frontWheel, hanako. Re-adding taro must put it back at index 2, its place in SAMPLE, and
        // not at the end.
        m.addConceptInstance(taro);
        assertEquals(2, m.getConceptInstances().indexOf(taro));

        // reentryHozoModelObject, in contrast, moves taro to the last position.
        m.reentryHozoModelObject(taro);
        assertEquals(taro, m.getConceptInstances().get(m.getConceptInstances().size() - 1));
    }

    @Test
    void checkConstraintValueFollowsConstraintKind() {
        HZModel m = load("./data3/vehicle_model.xml");
        Ontology ont = m.getReferenceOntologies().get(0);
        SlotInstance engine = slotIns(m, "Car/engine");
        // The engine slot accepts engine1, a CarEngine, and rejects piston1. The nested spoke slot
        // likewise accepts spoke1 and rejects frontWheel.
        assertTrue(m.checkConstraintValue(engine, ins(m, "engine1")));
        assertFalse(m.checkConstraintValue(engine, ins(m, "piston1")));
        SlotInstance spoke = slotIns(m, "Bicycle/wheel/spoke");
        assertTrue(m.checkConstraintValue(spoke, ins(m, "spoke1")));
        assertFalse(m.checkConstraintValue(spoke, ins(m, "frontWheel")));
        // A slot instance built by hand on an Ownership instance, with its property slot set, must
        // accept familyCar. Instances of a value concept or of AnyConcept must pass even against
        // the engine slot.
        SlotInstance property = new HZSlotInstance(m.createBasicConceptInstance("own", "", ont.getConceptByLabel("Ownership")));
        property.setReferenceSlot(OntologyTest.slot(ont.getConceptByLabel("Ownership"), "property"));
        assertTrue(m.checkConstraintValue(property, ins(m, "familyCar")));
        assertTrue(m.checkConstraintValue(engine, m.createBasicConceptInstance("v", "", new ValueConcept(ont, "integer"))));
        assertTrue(m.checkConstraintValue(engine, m.createBasicConceptInstance("a", "", new AnyConcept(ont))));

        // coDriver is constrained by a role holder. taro, who fills familyCar's driver slot,
        // passes; hanako, also a Person but in no slot, fails.
        SlotInstance coDriver = new HZSlotInstance(m.createBasicConceptInstance("truck1", "", ont.getConceptByLabel("Truck")));
        coDriver.setReferenceSlot(OntologyTest.slot(ont.getConceptByLabel("Truck"), "coDriver"));
        ConceptInstance hanako = m.createBasicConceptInstance("hanako", "", ont.getConceptByLabel("Person"));
        assertTrue(m.checkConstraintValue(coDriver, ins(m, "taro")));
        assertFalse(m.checkConstraintValue(coDriver, hanako));

        // The model slot's constraint is the species concept #Car. The plain instance familyCar
        // passes and a MyCar instance does not.
        SlotInstance model = ((HZSlotInstance) engine).createSlotInstance(OntologyTest.slot(ont.getConceptByLabel("Car"), "model"), null);
        SpeciesConcept speciesCar = (SpeciesConcept) model.getReferenceSlot().getConstraintConcept();
        assertTrue(m.checkConstraintValue(model, ins(m, "familyCar")));
        assertFalse(m.checkConstraintValue(model, m.createBasicConceptInstance("mine", "", ont.getConceptByLabel("MyCar"))));
        // Species instances for #Car, #MyCar and #Truck are checked in turn. Only #Truck is
        // expected to fail, and the concept label serves as the assertion message.
        for (Concept c : List.of(speciesCar, new SpeciesConcept(ont, ont.getConceptByLabel("MyCar")), new SpeciesConcept(ont, ont.getConceptByLabel("Truck")))) {
            SpeciesConceptInstance sci = new SpeciesConceptInstance(m);
            sci.setReferenceConcept(c);
            assertEquals(!c.getLabel().equals("#Truck"), m.checkConstraintValue(model, sci), c.getLabel());
        }
    }

    @Test
    void selectedModelObjectsFollowTheSelectedGraphics() {
        HZModel m = load("./data3/vehicle_model.xml");
        HZGraphicManager graphics = (HZGraphicManager) m.getGraphics();
        // Graphics are added for taro, bike1 and spoke1, with bike1 left unselected. A selected
        // graphic with a null model object is added too. Only taro and spoke1 may be returned, in
        // insertion order, so both the unselected graphic and the null one are skipped.
        for (String label : List.of("taro", "bike1", "spoke1")) {
            HZGraphicObject g = new HZGraphicObject(ins(m, label));
            g.setSelected(!label.equals("bike1"));
            graphics.addGraphicObject(g);
        }
        HZGraphicObject empty = new HZGraphicObject(null);
        empty.setSelected(true);
        graphics.addGraphicObject(empty);
        assertEquals(List.of(ins(m, "taro"), ins(m, "spoke1")), m.getSelectedModelObjectList());
    }
}
