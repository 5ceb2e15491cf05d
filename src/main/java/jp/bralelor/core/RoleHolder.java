/*
 * Concept tied to exactly one slot; its label serves as that slot's role-holder name.
 */
package jp.bralelor.core;

import java.util.List;

/**
 * RoleHolderは，属性のロールを担う概念(ロールホルダ)です．属性ごとに一つ生成されます．
 */
public class RoleHolder extends Concept {

    /**
     * 指定の属性のロールホルダを生成します．
     * @param slot 依存属性
     */
    public RoleHolder(Slot slot) {
        // The ontology is read from the slot before anything else, so a null slot fails here.
        super(slot.getOntology());
        _dependentSlot = slot;
    }

    /**
     * ロールホルダ名(ラベル)を取得します．
     * @return ロールホルダ名
     */
    public String getRoleHolderName() {
        return getLabel();
    }

    /**
     * このロールホルダの依存属性を取得します．
     * @return 依存属性
     */
    public Slot getDependentSlot() {
        return _dependentSlot;
    }

    /**
     * このロールホルダがロールを担う属性のリストを取得します．
     * @return 属性のリスト
     */
    public List<Slot> getRoleHolderSlotList() {
        // An immutable single-element list.
        return List.of(_dependentSlot);
    }

    /**
     * 依存属性．
     */
    private Slot _dependentSlot;
}
