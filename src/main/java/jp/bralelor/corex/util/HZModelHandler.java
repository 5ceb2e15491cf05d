/*
 * Turns model file elements into model content: MODEL fixes the ontologies used to resolve labels,
 * each INSTANCE creates a concept instance keyed by its id, nested SLOT elements build slot
 * instance trees under the latest instance, and RELATION adds relation instances. The handler is
 * fed either by a SAX parser or by a DOM walk, so it relies only on start, end and end-of-document
 * calls. Constraint references are kept as ids and resolved only at the end, because a SLOT may
 * name an instance that appears later.
 */
package jp.bralelor.corex.util;

import java.io.File;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import jp.bralelor.core.Concept;
import jp.bralelor.core.ConceptInstance;
import jp.bralelor.core.Model;
import jp.bralelor.core.Ontology;
import jp.bralelor.core.RelationInstance;
import jp.bralelor.core.Slot;
import jp.bralelor.core.SlotInstance;
import jp.bralelor.corex.HZModel;
import jp.bralelor.corex.HZSlotInstance;
import jp.bralelor.corex.OntologyFactory;
import jp.bralelor.corex.SlotInstanceModel;

/**
 * HZModelHandlerは，モデルファイルを読み込むハンドラです．
 * SAXパーサはこのハンドラを直接呼び出し，DOMパーサは文書をたどって同じハンドラを呼び出します．
 */
class HZModelHandler extends DefaultHandler {

    /**
     * 指定のモデルに読み込むハンドラを生成します．
     * @param model モデル(HZModel)
     * @param loadMode 読み込みモード
     * @param parser オントロジのパーサ
     */
    HZModelHandler(Model model, int loadMode, int parser) {
        // The model must be an HZModel, or the cast fails when the handler is built.
        _model = (HZModel) model;
        _loadMode = loadMode;
        _parser = parser;
    }

    /**
     * 要素の開始を処理します．
     */
    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        if (qName.equals("MODEL")) {
            // Mode 0 loads the ontology named in the file relative to the model file's folder;
            // e.g. model dir/m.xml with ontology="o.xml" loads dir/o.xml.
            if (_loadMode == 0) {
                File folder = new File(_model.getSource()).getParentFile();
                Ontology ontology = OntologyFactory.createHZOntology(
                        new File(folder, attributes.getValue("ontology")).getPath(), _parser);
                _model.addReferenceOntology(ontology);
                _ontologies = List.of(ontology);
            } else {
                // Any other mode reuses the ontologies already attached to the model and loads
                // nothing.
                _ontologies = _model.getReferenceOntologies();
            }
        } else if (qName.equals("INSTANCE")) {
            // type must be an integer string or parsing throws; this instance then owns the
            // following top-level SLOT elements.
            _instance = _model.createConceptInstance(Integer.parseInt(attributes.getValue("type")),
                    attributes.getValue("label"), attributes.getValue("description"),
                    getConcept(attributes.getValue("concept")));
            _instances.put(attributes.getValue("id"), _instance);
        } else if (qName.equals("SLOT")) {
            String role = attributes.getValue("role");
            SlotInstance slotIns;
            // An empty stack means a top-level SLOT, matched by role among the instance concept's
            // slots; otherwise the enclosing slot instance creates the child, matched among its
            // reference slot's children.
            if (_slotInstances.isEmpty()) {
                slotIns = new HZSlotInstance(_instance);
                slotIns.setReferenceSlot(getSlot(_instance.getReferenceConcept().getSlotList(), role));
                _model.addSlotInstance(slotIns);
            } else {
                SlotInstance parent = _slotInstances.peek();
                slotIns = ((SlotInstanceModel) parent).createSlotInstance(
                        getSlot(parent.getReferenceSlot().getSlotList(), role), null);
            }
            _slotInstances.push(slotIns);
            // Only the id is kept here; a missing instance attribute stores null and later
            // resolves to no constraint.
            _references.put(slotIns, attributes.getValue("instance"));
        } else if (qName.equals("RELATION")) {
            RelationInstance relation = new RelationInstance(_model);
            relation.setLabel(attributes.getValue("label"));
            relation.setReferenceConcept(getConcept(attributes.getValue("concept")));
            _model.addRelationInstance(relation);
        }
    }

    /**
     * 要素の終了を処理します．
     */
    @Override
    public void endElement(String uri, String localName, String qName) {
        if (qName.equals("SLOT")) {
            // Popping in step with pushes keeps the stack top as the parent of the next nested
            // SLOT.
            _slotInstances.pop();
        }
    }

    /**
     * 文書の終わりで，属性インスタンスの制約概念インスタンスをIDから解決します．
     */
    @Override
    public void endDocument() {
        // All INSTANCE elements are known by now; an id that names no instance sets a null
        // constraint.
        for (Map.Entry<SlotInstance, String> entry : _references.entrySet()) {
            entry.getKey().setConstraintConceptInstance(_instances.get(entry.getValue()));
        }
    }

    /**
     * ラベルの概念を参照オントロジから探し，ない場合はクラス制約と同じく解決します．
     */
    private Concept getConcept(String label) {
        // A missing or empty label means no concept, matching the empty label the writer uses for
        // a missing concept.
        if (label == null || label.isEmpty()) {
            return null;
        }
        // Ontologies are searched in order and the first match wins; only when none has the label
        // does the first ontology resolve it as a class constraint, which may yield an
        // unregistered concept.
        for (Ontology ontology : _ontologies) {
            Concept concept = ontology.getConceptByLabel(label);
            if (concept != null) {
                return concept;
            }
        }
        return _ontologies.isEmpty() ? null : HZSlotUtility.getConstraintConcept(_ontologies.get(0), label);
    }

    /**
     * 指定のロール名の属性を探します．
     */
    private static Slot getSlot(List<Slot> slots, String role) {
        // The first slot with an equal role name wins; no match gives null.
        for (Slot slot : slots) {
            if (slot.getRoleName().equals(role)) {
                return slot;
            }
        }
        return null;
    }

    /**
     * 読み込むモデル．
     */
    private HZModel _model;

    /**
     * 読み込みモード．
     */
    private int _loadMode;

    /**
     * オントロジを読み込むパーサ．
     */
    private int _parser;

    /**
     * 概念を探す参照オントロジ．
     */
    private List<Ontology> _ontologies;

    /**
     * 読み込み中の概念インスタンス．
     */
    private ConceptInstance _instance;

    /**
     * IDごとの概念インスタンス．
     */
    private Map<String, ConceptInstance> _instances = new HashMap<>();

    /**
     * 読み込み中の属性インスタンスのスタック．
     */
    private Deque<SlotInstance> _slotInstances = new ArrayDeque<>();

    /**
     * 属性インスタンスごとの制約概念インスタンスのID．
     */
    private Map<SlotInstance, String> _references = new LinkedHashMap<>();
}
