/*
 * Holds a model's instances in four separate lists (concept, role concept, top-level slot and
 * relation instances), plus the ontologies it refers to, its source path and a graphics object;
 * loading and saving are left to subclasses. Slot instances form trees, and only the roots sit in
 * the model's own list. Queries first flatten the trees depth-first through getAllSlotInstances
 * and then filter. hasRoleConcept builds on getConstraintSlotInstanceList: it takes the slot
 * instances whose constraint is the given concept instance, by identity, and checks whether their
 * reference slot's role name equals the role concept's label.
 */
package jp.bralelor.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Modelは，オントロジの概念を参照するインスタンスからなるモデルを表します．
 */
public abstract class Model {

    /**
     * モデルを読み込みます．
     */
    public abstract void load();

    /**
     * モデルを保存します．
     * @param encoding 文字エンコーディング
     */
    public abstract void save(String encoding);

    /**
     * インスタンスのリストを空にします．参照オントロジは保持します．
     */
    public void initModel() {
        // Only the four instance lists are emptied; reference ontologies, source path and graphics
        // object survive, so the same ontologies stay attached after a reset.
        _conceptInstances.clear();
        _roleConceptInstances.clear();
        _slotInstances.clear();
        _relationInstances.clear();
    }

    /**
     * モデルファイルのパスを取得します．
     * @return モデルファイルのパス
     */
    public String getSource() {
        return _source;
    }

    /**
     * モデルファイルのパスを設定します．
     * @param source モデルファイルのパス
     */
    public void setSource(String source) {
        _source = source;
    }

    /**
     * グラフィック管理オブジェクトを取得します．
     * @return グラフィック管理オブジェクト
     */
    public Object getGraphics() {
        return _graphics;
    }

    /**
     * グラフィック管理オブジェクトを設定します．
     * @param graphics グラフィック管理オブジェクト
     */
    public void setGraphics(Object graphics) {
        _graphics = graphics;
    }

    /**
     * 概念インスタンスのリストを取得します．
     * @return 概念インスタンスのリスト
     */
    public List<ConceptInstance> getConceptInstances() {
        // Returns the live internal list, not a copy, so callers that add or remove through it
        // change the model directly; the other list getters here behave the same way.
        return _conceptInstances;
    }

    /**
     * 概念インスタンスを加えます．
     * @param conceptInstance 概念インスタンス
     */
    public void addConceptInstance(ConceptInstance conceptInstance) {
        // Duplicates are not checked, so adding the same instance twice stores it twice.
        _conceptInstances.add(conceptInstance);
    }

    /**
     * 概念インスタンスを削除します．
     * @param conceptInstance 概念インスタンス
     */
    public void removeConceptInstance(ConceptInstance conceptInstance) {
        // List.remove drops only the first matching element and does nothing if the instance is
        // absent.
        _conceptInstances.remove(conceptInstance);
    }

    /**
     * ロール概念インスタンスのリストを取得します．
     * @return ロール概念インスタンスのリスト
     */
    public List<ConceptInstance> getRoleConceptInstances() {
        return _roleConceptInstances;
    }

    /**
     * ロール概念インスタンスを加えます．
     * @param conceptInstance ロール概念インスタンス
     */
    public void addRoleConceptInstance(ConceptInstance conceptInstance) {
        _roleConceptInstances.add(conceptInstance);
    }

    /**
     * ロール概念インスタンスを削除します．
     * @param conceptInstance ロール概念インスタンス
     */
    public void removeRoleConceptInstance(ConceptInstance conceptInstance) {
        _roleConceptInstances.remove(conceptInstance);
    }

    /**
     * 最上位の属性インスタンスのリストを取得します．
     * @return 属性インスタンスのリスト
     */
    public List<SlotInstance> getSlotInstances() {
        // Holds only root slot instances; children are reached through each instance's own list,
        // so use getAllSlotInstances to see every level.
        return _slotInstances;
    }

    /**
     * 属性インスタンスを加えます．
     * @param slotInstance 属性インスタンス
     */
    public void addSlotInstance(SlotInstance slotInstance) {
        _slotInstances.add(slotInstance);
    }

    /**
     * 属性インスタンスを削除します．
     * @param slotInstance 属性インスタンス
     */
    public void removeSlotInstance(SlotInstance slotInstance) {
        _slotInstances.remove(slotInstance);
    }

    /**
     * 全ての属性インスタンス(子を含む)を深さ優先で取得します．
     * @return 全ての属性インスタンスのリスト
     */
    public List<SlotInstance> getAllSlotInstances() {
        List<SlotInstance> list = new ArrayList<>();
        // Pre-order walk: for roots A and B, where A has child A1, the result is A, A1, B.
        collectSlotInstances(_slotInstances, list);
        return list;
    }

    /**
     * 属性インスタンスとその配下を集めます．
     */
    private void collectSlotInstances(List<SlotInstance> slotInstances, List<SlotInstance> list) {
        for (SlotInstance slotIns : slotInstances) {
            list.add(slotIns);
            // Recursion depth equals the depth of the slot-instance tree, and each instance's
            // child list must be non-null to be iterated.
            collectSlotInstances(slotIns.getSlotInstances(), list);
        }
    }

    /**
     * 関係インスタンスのリストを取得します．
     * @return 関係インスタンスのリスト
     */
    public List<RelationInstance> getRelationInstances() {
        return _relationInstances;
    }

    /**
     * 関係インスタンスを加えます．
     * @param relationInstance 関係インスタンス
     */
    public void addRelationInstance(RelationInstance relationInstance) {
        _relationInstances.add(relationInstance);
    }

    /**
     * 関係インスタンスを削除します．
     * @param relationInstance 関係インスタンス
     */
    public void removeRelationInstance(RelationInstance relationInstance) {
        _relationInstances.remove(relationInstance);
    }

    /**
     * 参照オントロジのリストを取得します．
     * @return 参照オントロジのリスト
     */
    public List<Ontology> getReferenceOntologies() {
        return _referenceOntologies;
    }

    /**
     * オントロジを参照オントロジリストに加えます．
     * @param ontology オントロジ
     */
    public void addReferenceOntology(Ontology ontology) {
        _referenceOntologies.add(ontology);
    }

    /**
     * オントロジを参照オントロジリストより削除します．
     * @param ontology オントロジ
     */
    public void removeReferenceOntology(Ontology ontology) {
        _referenceOntologies.remove(ontology);
    }

    /**
     * 指定の概念インスタンスを制約概念インスタンスとする属性インスタンス(子を含む)を取得します．
     * @param conceptIns 概念インスタンス
     * @return 属性インスタンスのリスト
     */
    public List<SlotInstance> getConstraintSlotInstanceList(ConceptInstance conceptIns) {
        // Matches by reference identity rather than equals, across all nesting levels;
        // Stream.toList yields an unmodifiable list, which is empty when nothing points at the
        // instance.
        return getAllSlotInstances().stream().filter(s -> s.getConstraintConceptInstance() == conceptIns).toList();
    }

    /**
     * 概念インスタンスを制約概念インスタンスとし，参照属性のロール名がロール概念のラベルである属性インスタンスがある場合はtrueを返します．
     * @param conceptIns 概念インスタンス
     * @param roleConcept ロール概念
     * @return ロールを演じている場合はtrue
     */
    public boolean hasRoleConcept(ConceptInstance conceptIns, RoleConcept roleConcept) {
        // Slot instances without a reference slot are skipped; the role name must equal the role
        // concept's label exactly, case included, for a match.
        return getConstraintSlotInstanceList(conceptIns).stream().anyMatch(s -> s.getReferenceSlot() != null
                && s.getReferenceSlot().getRoleName().equals(roleConcept.getLabel()));
    }

    /**
     * 概念インスタンスのリスト．
     */
    private List<ConceptInstance> _conceptInstances = new ArrayList<>();

    /**
     * ロール概念インスタンスのリスト．
     */
    private List<ConceptInstance> _roleConceptInstances = new ArrayList<>();

    /**
     * 最上位の属性インスタンスのリスト．
     */
    private List<SlotInstance> _slotInstances = new ArrayList<>();

    /**
     * 関係インスタンスのリスト．
     */
    private List<RelationInstance> _relationInstances = new ArrayList<>();

    /**
     * 参照オントロジのリスト．
     */
    private List<Ontology> _referenceOntologies = new ArrayList<>();

    /**
     * モデルファイルのパス．
     */
    private String _source;

    /**
     * グラフィック管理オブジェクト．
     */
    private Object _graphics;
}
