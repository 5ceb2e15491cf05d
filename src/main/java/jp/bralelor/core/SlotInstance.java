/*
 * Represents a slot instance in a model: it links a dependent concept instance, a constraint
 * concept instance that acts as its value, and the slot it instantiates. It also nests child slot
 * instances under a parent. Each constructor sets the model first and then calls the subclass's
 * initializeSlotInstance. The protected child list is assigned nowhere in this class, so
 * initializeSlotInstance must create it before addSlotInstance or getSlotInstances is used.
 * Model.getAllSlotInstances walks the child lists built by addSlotInstance.
 */
package jp.bralelor.core;

import java.util.List;

/**
 * SlotInstanceは，属性のインスタンスを表します．値は制約概念インスタンスとなります．
 */
public abstract class SlotInstance extends HozoModelObject {

    /**
     * 指定のモデルに属する属性インスタンスを生成します．
     * @param model モデル
     */
    public SlotInstance(Model model) {
        // The model is set before the abstract initializer runs, so the subclass can use it;
        // subclass field initializers, however, run only after this constructor body, per Java
        // rules, and can overwrite values the initializer set.
        _model = model;
        // Passes null, so a model-level instance starts without a dependent concept instance.
        initializeSlotInstance(null);
    }

    /**
     * 指定の概念インスタンスに属する属性インスタンスを生成します．
     * @param conceptIns 依存概念インスタンス
     */
    public SlotInstance(ConceptInstance conceptIns) {
        // conceptIns must be non-null, since the model is taken from it.
        _model = conceptIns.getModel();
        initializeSlotInstance(conceptIns);
    }

    /**
     * モデル，依存概念インスタンスと参照属性を引き継ぐ属性インスタンスを生成します．
     * @param slotIns 複製元の属性インスタンス
     */
    public SlotInstance(SlotInstance slotIns) {
        _model = slotIns._model;
        initializeSlotInstance(slotIns.getDependentConceptInstance());
        // Assigned after initialization, so it overrides any reference slot set by
        // initializeSlotInstance; constraint, parent and children are not copied.
        _referenceSlot = slotIns.getReferenceSlot();
    }

    /**
     * 属性インスタンスを初期化します．コンストラクタから呼び出されます．
     * @param conceptIns 依存概念インスタンス
     */
    protected abstract void initializeSlotInstance(ConceptInstance conceptIns);

    /**
     * ロール概念インスタンスを取得します．
     * @return ロール概念インスタンス
     */
    public RoleConceptInstance getRoleConceptInstance() {
        return _roleConceptInstance;
    }

    /**
     * 依存概念インスタンスを取得します．
     * @return 依存概念インスタンス
     */
    public ConceptInstance getDependentConceptInstance() {
        return _dependentConceptInstance;
    }

    /**
     * 依存概念インスタンスを設定します．
     * @param conceptIns 依存概念インスタンス
     */
    public void setDependentConceptInstance(ConceptInstance conceptIns) {
        _dependentConceptInstance = conceptIns;
    }

    /**
     * 制約概念インスタンスを取得します．
     * @return 制約概念インスタンス
     */
    public ConceptInstance getConstraintConceptInstance() {
        return _constraintConceptInstance;
    }

    /**
     * 制約概念インスタンスを設定します．
     * @param conceptIns 制約概念インスタンス
     */
    public void setConstraintConceptInstance(ConceptInstance conceptIns) {
        _constraintConceptInstance = conceptIns;
    }

    /**
     * 参照属性を取得します．
     * @return 参照属性
     */
    public Slot getReferenceSlot() {
        return _referenceSlot;
    }

    /**
     * 参照属性を設定します．
     * @param slot 参照属性
     */
    public void setReferenceSlot(Slot slot) {
        _referenceSlot = slot;
    }

    /**
     * 親の属性インスタンスを取得します．
     * @return 親の属性インスタンス．最上位の場合はnull
     */
    public SlotInstance getParentSlotInstance() {
        return _parentSlotInstance;
    }

    /**
     * 子の属性インスタンスのリストを取得します．
     * @return 子の属性インスタンスのリスト
     */
    public List<SlotInstance> getSlotInstances() {
        return _slotInstances;
    }

    /**
     * 子の属性インスタンスを加えます．この属性インスタンスが子の親となります．
     * @param slotIns 子の属性インスタンス
     */
    public void addSlotInstance(SlotInstance slotIns) {
        // The parent link is set before insertion; no duplicate check is made.
        slotIns._parentSlotInstance = this;
        _slotInstances.add(slotIns);
    }

    /**
     * モデル．
     */
    protected Model _model;

    /**
     * ロール概念インスタンス．
     */
    protected RoleConceptInstance _roleConceptInstance;

    /**
     * 子の属性インスタンスのリスト．
     */
    protected List<SlotInstance> _slotInstances;

    /**
     * ロール概念インスタンスのリスト．
     */
    protected List<ConceptInstance> _roleConceptInstances;

    /**
     * 関係インスタンスのリスト．
     */
    protected List<RelationInstance> _relationInstances;

    /**
     * 依存概念インスタンス．
     */
    private ConceptInstance _dependentConceptInstance;

    /**
     * 制約概念インスタンス．
     */
    private ConceptInstance _constraintConceptInstance;

    /**
     * 参照属性．
     */
    private Slot _referenceSlot;

    /**
     * 親の属性インスタンス．
     */
    private SlotInstance _parentSlotInstance;
}
