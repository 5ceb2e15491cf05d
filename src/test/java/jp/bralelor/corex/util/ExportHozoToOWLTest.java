/*
 * Tests ExportHozoToOWL by exporting ontologies as RDF/XML OWL text. The text is parsed with a
 * namespace-aware DOM parser, owl:Class elements are found by rdf:ID, and the rdf:resource targets
 * of elements nested inside them are read. The vehicle ontology is checked in types A and B, and
 * small computer and team ontologies written to temporary files test duplicate declarations and
 * range cardinalities. Passing a type to exportOWL changes the type used by later calls that pass
 * none.
 */
package jp.bralelor.corex.util;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import jp.bralelor.core.Ontology;
import jp.bralelor.corex.OntologyFactory;

class ExportHozoToOWLTest {

    private static final String RDF = "http://www.w3.org/1999/02/22-rdf-syntax-ns#";
    private static final String OWL = "http://www.w3.org/2002/07/owl#";
    private static final String RDFS = "http://www.w3.org/2000/01/rdf-schema#";

    private static Document parse(String owl) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        // The getElementsByTagNameNS and getAttributeNS lookups below need namespace awareness to
        // match anything.
        f.setNamespaceAware(true);
        return f.newDocumentBuilder().parse(new ByteArrayInputStream(owl.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * Returns the first owl:Class with that rdf:ID, or null, so a test can assert that a class is
     * absent.
     */
    private static Element owlClass(Document doc, String id) {
        NodeList list = doc.getElementsByTagNameNS(OWL, "Class");
        for (int i = 0; i < list.getLength(); i++) {
            Element e = (Element) list.item(i);
            if (id.equals(e.getAttributeNS(RDF, "ID"))) {
                return e;
            }
        }
        return null;
    }

    /**
     * Collects rdf:resource from every matching descendant at any depth, in document order. An
     * element without that attribute adds an empty string.
     */
    private static List<String> resources(Element e, String ns, String tag) {
        List<String> list = new ArrayList<>();
        NodeList nodes = e.getElementsByTagNameNS(ns, tag);
        for (int i = 0; i < nodes.getLength(); i++) {
            list.add(((Element) nodes.item(i)).getAttributeNS(RDF, "resource"));
        }
        return list;
    }

    @Test
    void exportsTypeAAndTypeB() throws Exception {
        Ontology ont = OntologyFactory.createHZOntology("./data3/vehicle.xml", 1);
        ExportHozoToOWL export = new ExportHozoToOWL(ont, "UTF-8", ExportHozoToOWL.EXPORT_TYPE_A);
        String typeA = export.exportOWL();
        // A second call must return identical text, so one exporter can be asked repeatedly.
        assertEquals(typeA, export.exportOWL());
        Document a = parse(typeA);
        // The base URI is built from the source file name, vehicle.xml becoming vehicle.owl.
        assertTrue(typeA.contains("xml:base=\"http://www.bralelor.jp/owl/vehicle.owl\""));
        Element car = owlClass(a, "Car");
        assertEquals(List.of("#MotorVehicle"), resources(car, RDFS, "subClassOf").subList(0, 1));
        assertTrue(resources(car, OWL, "allValuesFrom").contains("#CarEngine"));
        assertEquals(2, car.getElementsByTagNameNS(OWL, "minCardinality").getLength());
        assertEquals("1", car.getElementsByTagNameNS(OWL, "cardinality").item(0).getTextContent());
        assertTrue(resources(owlClass(a, "Ownership"), RDFS, "subClassOf").contains("#RelationalConcept"));
        // In type A the individual MyCar gets no class. The value concept integer and the role
        // holder Driver become subclasses of UndefinedClass.
        assertNull(owlClass(a, "MyCar"));
        assertEquals(List.of("#UndefinedClass"), resources(owlClass(a, "integer"), RDFS, "subClassOf"));
        assertEquals(List.of("#UndefinedClass"), resources(owlClass(a, "Driver"), RDFS, "subClassOf"));
        assertTrue(a.getElementsByTagNameNS(OWL, "ObjectProperty").getLength() > 10);
        // The exact newline and four-space indent are part of this match. A property is named has_
        // plus the role, and has_engine is declared as a subproperty of hasPart.
        assertTrue(typeA.contains("<owl:ObjectProperty rdf:ID=\"has_engine\">\n    <rdfs:subPropertyOf rdf:resource=\"#hasPart\" />"));

        // The type passed here must stick, since the next call without an argument must return the
        // same type B text.
        String typeB = export.exportOWL(ExportHozoToOWL.EXPORT_TYPE_B);
        assertEquals(typeB, export.exportOWL());
        Document b = parse(typeB);
        // In type B a role holder becomes a class under its constraint, Driver under Person,
        // restricted on its child slots' properties such as has_license. A holder with no name is
        // called concept_role_RH, for example Bicycle_wheel_RH.
        Element driver = owlClass(b, "Driver");
        assertEquals("#Person", resources(driver, RDFS, "subClassOf").get(0));
        assertTrue(resources(driver, OWL, "onProperty").contains("#has_license"));
        assertNotNull(owlClass(b, "Bicycle_wheel_RH"));
        assertTrue(resources(owlClass(b, "Truck"), OWL, "allValuesFrom").contains("#Driver"));
        // integer gets no class in type B. MyCar is written as a Car element with a bare
        // rdf:about, and its slot values become child elements such as has_maxSpeed 180.
        assertNull(owlClass(b, "integer"));
        Element myCar = (Element) b.getElementsByTagName("Car").item(0);
        assertEquals("MyCar", myCar.getAttributeNS(RDF, "about"));
        assertEquals("180", myCar.getElementsByTagName("has_maxSpeed").item(0).getTextContent());
        assertEquals("V8-2000", ((Element) myCar.getElementsByTagName("CarEngine").item(0)).getElementsByTagNameNS(RDFS, "label").item(0).getTextContent());
    }

    @Test
    void typeBDeclaresAnInheritedRoleHolderClassOnce(@TempDir Path dir) throws Exception {
        Path file = dir.resolve("computer.xml");
        // Laptop and Server both inherit Computer's slots, which carry the named role holders
        // Operator and Processor and an unnamed nested core slot.
        Files.writeString(file, "<ONTOLOGY><BASIC_CONCEPTS><CONCEPT label=\"Person\"/><CONCEPT label=\"Chip\"/>"
                + "<CONCEPT label=\"Computer\"><SLOT kind=\"p/o\" role=\"user\" role_holder=\"Operator\" constraint=\"Person\" cardinality=\"0..n\"/>"
                + "<SLOT kind=\"p/o\" role=\"cpu\" role_holder=\"Processor\" constraint=\"Chip\" cardinality=\"1\">"
                + "<SLOT kind=\"p/o\" role=\"core\" constraint=\"Chip\" cardinality=\"1..n\">"
                + "<SLOT kind=\"a/o\" role=\"clock\" constraint=\"integer\" cardinality=\"1\"/></SLOT></SLOT></CONCEPT>"
                + "<CONCEPT label=\"Laptop\" parent=\"Computer\"/><CONCEPT label=\"Server\" parent=\"Computer\"/>"
                + "</BASIC_CONCEPTS></ONTOLOGY>");
        Ontology ont = OntologyFactory.createHZOntology(file.toString(), 1);
        Document b = parse(new ExportHozoToOWL(ont, "UTF-8", ExportHozoToOWL.EXPORT_TYPE_B).exportOWL());
        NodeList all = b.getElementsByTagName("*");
        Set<String> ids = new HashSet<>();
        for (int i = 0; i < all.getLength(); i++) {
            String id = ((Element) all.item(i)).getAttributeNS(RDF, "ID");
            // Any repeated rdf:ID fails the test, with the ID as the message. Elements without an
            // ID return an empty string and are skipped.
            assertTrue(id.isEmpty() || ids.add(id), id);
        }
        // Operator's slot has no children, so its only superclass is Person. Processor also
        // restricts has_core, and its unnamed core child is declared as Processor_core_RH with a
        // has_clock restriction.
        assertEquals(List.of("#Person"), resources(owlClass(b, "Operator"), RDFS, "subClassOf"));
        assertEquals("#Chip", resources(owlClass(b, "Processor"), RDFS, "subClassOf").get(0));
        assertTrue(resources(owlClass(b, "Processor"), OWL, "onProperty").contains("#has_core"));
        assertTrue(resources(owlClass(b, "Processor_core_RH"), OWL, "onProperty").contains("#has_clock"));
    }

    @Test
    void declaresARelationConstraintOnceAndKeepsARangesUpperBound(@TempDir Path dir) throws Exception {
        Path file = dir.resolve("team.xml");
        // Contract is a relation concept and is also the constraint of Team's deal slot. Member
        // has the range 2..5.
        Files.writeString(file, "<ONTOLOGY><BASIC_CONCEPTS><CONCEPT label=\"Person\"/><CONCEPT label=\"Team\">"
                + "<SLOT kind=\"p/o\" role=\"member\" constraint=\"Person\" cardinality=\"2..5\"/>"
                + "<SLOT kind=\"a/o\" role=\"deal\" constraint=\"Contract\" cardinality=\"1\"/></CONCEPT>"
                + "</BASIC_CONCEPTS><RELATION_CONCEPTS><CONCEPT label=\"Contract\"/></RELATION_CONCEPTS></ONTOLOGY>");
        Document a = parse(new ExportHozoToOWL(OntologyFactory.createHZOntology(file.toString(), 1)).exportOWL());
        NodeList classes = a.getElementsByTagNameNS(OWL, "Class");
        int contracts = 0;
        for (int i = 0; i < classes.getLength(); i++) {
            contracts += "Contract".equals(((Element) classes.item(i)).getAttributeNS(RDF, "ID")) ? 1 : 0;
        }
        // Even though it is reached both as a relation concept and as a slot constraint, Contract
        // must be declared as a class exactly once, under RelationalConcept only.
        assertEquals(1, contracts);
        assertEquals(List.of("#RelationalConcept"), resources(owlClass(a, "Contract"), RDFS, "subClassOf"));
        Element team = owlClass(a, "Team");
        Element min = (Element) team.getElementsByTagNameNS(OWL, "minCardinality").item(0);
        Element max = (Element) team.getElementsByTagNameNS(OWL, "maxCardinality").item(0);
        // The range 2..5 must give both a min and a max cardinality. Each restriction, taken from
        // the bound's parent element, must be on has_member.
        assertEquals("2", min.getTextContent());
        assertEquals("5", max.getTextContent());
        assertEquals(List.of("#has_member"), resources((Element) min.getParentNode(), OWL, "onProperty"));
        assertEquals(List.of("#has_member"), resources((Element) max.getParentNode(), OWL, "onProperty"));
    }
}
