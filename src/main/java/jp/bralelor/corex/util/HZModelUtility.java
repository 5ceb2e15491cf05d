/*
 * Reads a model file by walking its DOM with the shared model handler, and writes a model back to
 * its source file as MODEL, INSTANCE, SLOT and RELATION elements. Saving numbers each written
 * instance, uses those ids for slot constraint references, and writes the ontology path relative
 * to the model file so load mode 0 can find it again. Encoding and load mode are set beforehand
 * and apply to later calls.
 */
package jp.bralelor.corex.util;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import jp.bralelor.core.Concept;
import jp.bralelor.core.ConceptInstance;
import jp.bralelor.core.Model;
import jp.bralelor.core.RelationInstance;
import jp.bralelor.core.RoleConceptInstance;
import jp.bralelor.core.SlotInstance;
import jp.bralelor.corex.HZModel;

/**
 * HZModelUtilityは，DOMパーサでモデルファイルを読み込み，モデルファイルを書き出すクラスです．
 */
public class HZModelUtility {

    /**
     * 既定の文字エンコーディング．
     */
    public static final String DEFAULT_ENCORDING = "UTF-8";

    /**
     * 書き出しの文字エンコーディングを設定します．
     * @param encoding 文字エンコーディング
     */
    public void setEncoding(String encoding) {
        // Affects saveModelData only.
        _encoding = encoding;
    }

    /**
     * 読み込みモードを設定します．
     * @param mode 0:ファイルの示すオントロジを読み込む(既定), 1:モデルの参照オントロジを用いる
     */
    public void setLoadMode(int mode) {
        // Passed to the handler on each load; 0 loads the ontology named by the file.
        _loadMode = mode;
    }

    /**
     * モデルのソースのファイルからモデルデータを読み込みます．
     * @param model 読み込むモデル(HZModel)
     * @throws Exception 読み込みに失敗した場合
     */
    public void loadModelData(Model model) throws Exception {
        Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(model.getSource()));
        HZModelHandler handler = new HZModelHandler(model, _loadMode, HZModel.DOM_PARSER);
        HZOntologyUtility.walk(document.getDocumentElement(), handler);
        // A DOM walk gives no end-of-document call, so it is made here; without it slot constraint
        // instances stay unset.
        handler.endDocument();
    }

    /**
     * モデルデータをモデルのソースのファイルに書き出します．
     * IDは概念インスタンス，ロール概念インスタンス(属性インスタンスが生成したものを除く)の順にi1, i2, ...となります．
     * @param model 書き出すモデル
     * @throws Exception 書き出しに失敗した場合
     */
    public void saveModelData(Model model) throws Exception {
        Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        document.setXmlStandalone(true);
        Element root = document.createElement("MODEL");
        document.appendChild(root);
        // Absolute, normalized paths let the ontology be made relative to the model's folder; e.g.
        // model /w/models/a.xml and ontology /w/onto/b.xml give "../onto/b.xml".
        Path file = Path.of(model.getSource()).toAbsolutePath().normalize();
        // With no reference ontology the attribute is left out; only the first reference ontology
        // is written.
        if (!model.getReferenceOntologies().isEmpty()) {
            Path ontology = Path.of(model.getReferenceOntologies().get(0).getSource()).toAbsolutePath().normalize();
            root.setAttribute("ontology", file.getParent().relativize(ontology).toString());
        }

        List<ConceptInstance> instances = new ArrayList<>(model.getConceptInstances());
        // Role instances owned by slot instances are collected so they are not written as separate
        // INSTANCE elements.
        List<ConceptInstance> ownRoles = new ArrayList<>();
        for (SlotInstance slotIns : model.getAllSlotInstances()) {
            ownRoles.add(slotIns.getRoleConceptInstance());
        }
        for (ConceptInstance role : model.getRoleConceptInstances()) {
            if (!ownRoles.contains(role)) {
                instances.add(role);
            }
        }
        Map<ConceptInstance, String> ids = new HashMap<>();
        for (ConceptInstance conIns : instances) {
            // Ids follow list order: with three concept instances and one free role instance, the
            // concept instances get i1 to i3 and the role instance i4.
            ids.put(conIns, "i" + (ids.size() + 1));
        }
        for (ConceptInstance conIns : instances) {
            // Role concept instances are written as type 4 and the rest as type 1, the value the
            // loader parses back.
            Element element = addElement(root, "INSTANCE", "id", ids.get(conIns), "type",
                    (conIns instanceof RoleConceptInstance) ? "4" : "1", "label", conIns.getLabel(),
                    "concept", getLabel(conIns.getReferenceConcept()), "description", conIns.getDescription());
            // Only the model's slot instances whose dependent instance is this one go under it;
            // their children follow by recursion.
            for (SlotInstance slotIns : model.getSlotInstances()) {
                if (slotIns.getDependentConceptInstance() == conIns) {
                    addSlotElement(element, slotIns, ids);
                }
            }
        }
        for (RelationInstance relation : model.getRelationInstances()) {
            addElement(root, "RELATION", "label", relation.getLabel(), "concept", getLabel(relation.getReferenceConcept()));
        }

        // Output goes to the source file in the chosen encoding, indented by two spaces.
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.ENCODING, _encoding);
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
        transformer.transform(new DOMSource(document), new StreamResult(file.toFile()));
    }

    /**
     * 属性インスタンスとその子をSLOT要素として書き出します．
     */
    private static void addSlotElement(Element parent, SlotInstance slotIns, Map<ConceptInstance, String> ids) {
        Element element = addElement(parent, "SLOT", "role", slotIns.getReferenceSlot().getRoleName());
        // A constraint instance with no id, such as null or a slot-owned role instance, writes no
        // instance attribute, which loads back as no constraint.
        String id = ids.get(slotIns.getConstraintConceptInstance());
        if (id != null) {
            element.setAttribute("instance", id);
        }
        for (SlotInstance child : slotIns.getSlotInstances()) {
            addSlotElement(element, child, ids);
        }
    }

    /**
     * 名前と値の組の属性を持つ子要素を加えます．
     */
    private static Element addElement(Element parent, String name, String... attributes) {
        Element element = parent.getOwnerDocument().createElement(name);
        // Attributes come as name, value pairs, so the count must be even; "a","1","b","2" sets
        // a=1 and b=2.
        for (int i = 0; i < attributes.length; i += 2) {
            element.setAttribute(attributes[i], attributes[i + 1]);
        }
        parent.appendChild(element);
        return element;
    }

    /**
     * 概念のラベルを返します．概念のない場合は空文字列となります．
     */
    private static String getLabel(Concept concept) {
        return (concept == null) ? "" : concept.getLabel();
    }

    /**
     * 書き出しの文字エンコーディング．
     */
    private String _encoding = DEFAULT_ENCORDING;

    /**
     * 読み込みモード．
     */
    private int _loadMode;
}
