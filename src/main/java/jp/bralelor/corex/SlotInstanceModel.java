package jp.bralelor.corex;

import jp.bralelor.core.ConceptInstance;
import jp.bralelor.core.Slot;
import jp.bralelor.core.SlotInstance;

/**
 * SlotInstanceModelは，属性インスタンスの編集操作を定めるインタフェースです．
 */
public interface SlotInstanceModel {

    /**
     * 指定の属性の属性インスタンスを生成し，この属性インスタンスにぶら下げます．
     * @param slot 生成する属性インスタンスの参照属性
     * @param constConIns 制約概念インスタンス
     * @return 生成した属性インスタンス
     */
    SlotInstance createSlotInstance(Slot slot, ConceptInstance constConIns);
}
