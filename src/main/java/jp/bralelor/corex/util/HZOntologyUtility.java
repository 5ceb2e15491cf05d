/*
 * Loads an ontology file in two stages: parse events build concepts and nested slots while
 * recording parent and constraint labels, then completeOntology resolves those labels and copies
 * inherited slots down the hierarchy. The same handler methods serve a SAX parse and a DOM walk,
 * and walk is reused by the model loader. Labels wait until after parsing because a concept may
 * name a parent or constraint defined later in the file. Call loadOntology before
 * completeOntology; completing after a failed load works on whatever was read.
 */
package jp.bralelor.corex.util;

import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.SAXParserFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;
import org.xml.sax.helpers.DefaultHandler;

import jp.bralelor.core.Concept;
import jp.bralelor.core.Ontology;
import jp.bralelor.core.Slot;
import jp.bralelor.corex.HZSlot;

/**
 * HZOntologyUtilityは，オントロジファイルを読み込むクラスです．
 * SAXパーサはこのハンドラを直接呼び出し，DOMパーサは文書をたどって同じハンドラを呼び出します．
 */
public class HZOntologyUtility extends DefaultHandler {

    /**
     * SAXパーサを指定するパラメータ．
     */
    private static final int SAX_PARSER = 1;

    /**
     * 指定のファイルを読み込むオブジェクトを生成します．
     * @param path オントロジファイルのパス
     */
    public HZOntologyUtility(String path) {
        // The source set here is the file loadOntology reads.
        _ontology.setSource(path);
    }

    /**
     * オントロジファイルを読み込みます．
     * @param parser 0:DOMパーサ, 1:SAXパーサ
     * @throws Exception 読み込みに失敗した場合
     */
    public void loadOntology(int parser) throws Exception {
        File file = new File(_ontology.getSource());
        // Any value other than 1 selects the DOM parser.
        if (parser == SAX_PARSER) {
            SAXParserFactory.newInstance().newSAXParser().parse(file, this);
        } else {
            walk(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement(), this);
        }
    }

    /**
     * DOMの要素をたどり，SAXと同じくハンドラを呼び出します．
     * @param element 要素
     * @param handler ハンドラ
     * @throws SAXException ハンドラが失敗した場合
     */
    static void walk(Element element, DefaultHandler handler) throws SAXException {
        AttributesImpl attributes = new AttributesImpl();
        NamedNodeMap map = element.getAttributes();
        for (int i = 0; i < map.getLength(); i++) {
            Node node = map.item(i);
            // Each attribute is copied with its node name as both local and qualified name, typed
            // CDATA.
            attributes.addAttribute("", node.getNodeName(), node.getNodeName(), "CDATA", node.getNodeValue());
        }
        handler.startElement("", element.getTagName(), element.getTagName(), attributes);
        // Only element children are visited, depth first, so text and comments are skipped and
        // each end call follows all nested elements.
        for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element) {
                walk((Element) child, handler);
            }
        }
        handler.endElement("", element.getTagName(), element.getTagName());
    }

    /**
     * 要素の開始を処理します．
     */
    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        // The type set by a section element applies to every CONCEPT until the next section
        // element; before any, concepts count as basic.
        if (qName.equals("BASIC_CONCEPTS")) {
            _conceptType = Ontology.BASIC_CONCEPT;
        } else if (qName.equals("RELATION_CONCEPTS")) {
            _conceptType = Ontology.RELATION_CONCEPT;
        } else if (qName.equals("CONCEPT")) {
            _concept = new Concept(_ontology);
            _concept.setId(attributes.getValue("id"));
            _concept.setLabel(attributes.getValue("label"));
            _concept.setSubLabel(attributes.getValue("sub_label"));
            _concept.setDescription(attributes.getValue("description"));
            // Only the exact value "true" makes a concept unique; missing or other values give
            // false.
            _concept.setUnique("true".equals(attributes.getValue("unique")));
            _ontology.getConcepts(_conceptType).add(_concept);
            // The parent label is kept and resolved later, since the parent may come after this
            // concept in the file.
            _parentLabels.put(_concept, attributes.getValue("parent"));
        } else if (qName.equals("SLOT") && _concept != null) {
            Slot slot = new HZSlot(_concept);
            slot.setId(attributes.getValue("id"));
            slot.setSlotKind(attributes.getValue("kind"));
            slot.getRoleConcept().setLabel(attributes.getValue("role"));
            slot.setSlotSubLabel(attributes.getValue("sub_role"));
            slot.setRoleHolderName(attributes.getValue("role_holder"));
            slot.setConstraintValue(attributes.getValue("value"));
            String cardinality = attributes.getValue("cardinality");
            // Cardinality is set only when given, leaving the slot's own default otherwise.
            if (cardinality != null) {
                slot.setSlotCardinality(cardinality);
            }
            // An empty stack means the slot belongs directly to the concept; otherwise it nests
            // under the enclosing slot.
            if (_slots.isEmpty()) {
                _concept.getSlotList().add(slot);
            } else {
                _slots.peek().addSlot(slot);
            }
            _slots.push(slot);
            _constraintLabels.put(slot, attributes.getValue("constraint"));
        }
    }

    /**
     * 要素の終了を処理します．
     */
    @Override
    public void endElement(String uri, String localName, String qName) {
        // The emptiness check covers an ignored SLOT that was never pushed.
        if (qName.equals("SLOT") && !_slots.isEmpty()) {
            _slots.pop();
        } else if (qName.equals("CONCEPT")) {
            // Clearing the concept makes any SLOT after it ignored until the next CONCEPT.
            _concept = null;
        }
    }

    /**
     * 読み込んだ上位概念とクラス制約を解決し，上位概念の属性を上から順に継承させてオントロジを返します．
     * @return オントロジ
     */
    public Ontology completeOntology() {
        // Parents come first because inheritance below needs upper concepts; an unknown parent
        // label yields a concept absent from the ontology's lists.
        for (Map.Entry<Concept, String> entry : _parentLabels.entrySet()) {
            if (entry.getValue() != null && !entry.getValue().isEmpty()) {
                entry.getKey().setUpperConcept(HZSlotUtility.getConcept(_ontology, entry.getValue()));
            }
        }
        // Constraints are resolved once every concept is read, so forward references find their
        // concept.
        for (Map.Entry<Slot, String> entry : _constraintLabels.entrySet()) {
            HZSlotUtility.setClassConstraint(entry.getKey(), entry.getValue());
        }
        // Concepts go in file order; the shared set makes each inherit only once even when reached
        // again through a subconcept.
        Set<Concept> done = new HashSet<>();
        for (Concept concept : _parentLabels.keySet()) {
            inheritSlots(concept, done);
        }
        return _ontology;
    }

    /**
     * 上位概念から順に，上位概念の属性をオーバーライドします．
     */
    private void inheritSlots(Concept concept, Set<Concept> done) {
        Concept upper = concept.getUpperConcept();
        // A concept already handled, or one with no upper concept, stops the recursion; the set
        // also ends a loop of parents.
        if (!done.add(concept) || upper == null) {
            return;
        }
        // The upper concept inherits first so its list already holds what it got from above; for C
        // under B under A, B receives A's slots before C copies B's.
        inheritSlots(upper, done);
        // A copy of the list is iterated so lists changed while overriding do not disturb the
        // loop.
        for (Slot superSlot : new ArrayList<>(upper.getSlotList())) {
            HZSlot.createOverrideSlot(upper, superSlot, concept);
        }
    }

    /**
     * 読み込むオントロジ．
     */
    private Ontology _ontology = new Ontology();

    /**
     * 読み込み中の概念の種類．
     */
    private int _conceptType = Ontology.BASIC_CONCEPT;

    /**
     * 読み込み中の概念．
     */
    private Concept _concept;

    /**
     * 読み込み中の属性のスタック．
     */
    private Deque<Slot> _slots = new ArrayDeque<>();

    /**
     * 概念ごとの上位概念のラベル．
     */
    private Map<Concept, String> _parentLabels = new LinkedHashMap<>();

    /**
     * 属性ごとのクラス制約のラベル．
     */
    private Map<Slot, String> _constraintLabels = new LinkedHashMap<>();
}
