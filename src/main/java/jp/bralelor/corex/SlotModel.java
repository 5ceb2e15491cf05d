package jp.bralelor.corex;

import java.util.List;

import jp.bralelor.core.Slot;

/**
 * SlotModelは，属性の編集操作を定めるインタフェースです．
 */
public interface SlotModel {

    /**
     * 構造スロット(p/o)を生成してこの属性にぶら下げます．
     * @param roleName ロール名
     * @param roleHolderName ロールホルダ名
     * @param strCardinality カーディナリティ
     * @param strClassConst クラス制約概念のラベル
     * @param strConstValue 制約値
     * @return 生成した属性
     */
    Slot createPartOfSlot(String roleName, String roleHolderName, String strCardinality, String strClassConst, String strConstValue);

    /**
     * 定数スロット(a/o)を生成してこの属性にぶら下げます．
     * @param roleName ロール名
     * @param roleHolderName ロールホルダ名
     * @param strCardinality カーディナリティ
     * @param strClassConst クラス制約概念のラベル
     * @param strConstValue 制約値
     * @return 生成した属性
     */
    Slot createAttributeOfSlot(String roleName, String roleHolderName, String strCardinality, String strClassConst, String strConstValue);

    /**
     * 指定の属性のオーバーライド属性を作成します．
     * @param slot オーバーライドされる属性
     * @param createSlotOfSlot 子属性もオーバーライドする場合はtrue
     * @return 作成したオーバーライド属性
     */
    Slot createOverrideSlot(Slot slot, boolean createSlotOfSlot);

    /**
     * この属性がオーバーライドする属性を取得します．
     * @return 属性のリスト
     */
    List<Slot> getSuperSlotList();

    /**
     * この属性をオーバーライドする属性を取得します．
     * @return 属性のリスト
     */
    List<Slot> getSubSlotList();
}
