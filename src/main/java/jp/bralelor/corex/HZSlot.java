package jp.bralelor.corex;

import java.util.List;

import jp.bralelor.core.Concept;
import jp.bralelor.core.Ontology;
import jp.bralelor.core.Slot;
import jp.bralelor.corex.util.HZSlotUtility;

/**
 * HZSlotは，Slotに対しxMLセーブ機能を追加したオブジェクトとなります．
 */
public class HZSlot extends Slot implements SlotModel {

	/**
	 * 任意オントロジに属する属性を生成します．
	 * @param ont オントロジ
	 */
    public HZSlot(Ontology ont) {
        super(ont) ;
    }

    /**
     * 指定の概念に定義される属性オブジェクトを生成します．
     * @param concept 基礎概念
     */
    public HZSlot(Concept concept) {
        super(concept) ;
    }

    /**
     * 属性オブジェクトを複製します．
     * @param slot 複製元の属性
     */
    public HZSlot(Slot slot) {
        super(slot) ;
    }

    /**
     * 属性を初期化します．
     * このメソッドでは以下の処理が行われます．
     * <p>
     * 1. カーディナリティを'1'とします．<br>
     * 2. 各種ラベルを空文字列として生成します．<br>
     * 3. スロットは末端スロットとして生成します．<br>
     * 4. スロットの依存概念を設定します．<br>
     * 5. スロットの依存概念のオントロジを属性の属するオントロジとします．<br>
     * 6. 空のロール概念を生成します．
     *
     * @param concept 依存概念
     */
	protected void initializeSlot(Concept concept){
        // The ontology is taken from the concept before the role concept is built, so the new
        // HZRoleConcept uses the concept's ontology; a null concept throws here.
        _ontology                       = concept.getOntology();
        _constraintValue                  = "";
        _slotSubLabel                          = "";
        // New slots start with type "NW" and cardinality "1".
        _slotType                       = "NW";
        _slotKind                       = "";
        _slotCardinality                = "1";
        // A new, empty role concept is created for each slot, so no two slots share one.
        setRoleConcept(new HZRoleConcept(_ontology));
        setDependentConcept(concept);
        setLeafSlot(true);
        setOrConstraintConcept(false);
    }

    /**
     * 構造スロットを生成してこのスロットにぶら下げます.
     *
     * @param roleName 生成する構造スロットのロール概念のラベル.
     * @param roleHolderName 生成する構造スロットのロールホルダ概念のラベル.
     * @param strCardinality 構造スロットのカーディナリティ
     * @param strClassConst 構造スロットの制約概念のラベル.
     * @param strConstValue 制約値
     */
    @Override
    public Slot createPartOfSlot(String roleName, String roleHolderName, String strCardinality, String strClassConst, String strConstValue){
        return HZSlotUtility.createPartOfSlot(this, roleName, roleHolderName, strCardinality, strClassConst, strConstValue);
    }

    /**
     * 定数スロットを生成してこのスロットにぶら下げます.
     *
     * @param roleName 定数スロットのロール概念.
     * @param roleHolderName 定数スロットのロールホルダ概念.
     * @param strCardinality 定数スロットのカーディナリティ
     * @param strClassConst 定数スロットの制約概念のラベル.
     * @param strConstValue 制約値
     */
    @Override
    public Slot createAttributeOfSlot(String roleName, String roleHolderName, String strCardinality, String strClassConst, String strConstValue){
        return HZSlotUtility.createAttributeOfSlot(this, roleName, roleHolderName, strCardinality, strClassConst, strConstValue);
    }

    /**
     * 指定の属性のオーバライド属性を作成します.
     * オーバーライド属性のチェックを行います．
     *
     * @param slot オーバーライド属性
     * @param createSlotOfSlot 配下属性の子属性生成を含める場合はtrue, 含めない場合はfalse
     * @return 作成したオーバーライド属性
     */
    @Override
    public Slot createOverrideSlot(Slot slot, boolean createSlotOfSlot){
        // This overload always asks for the override-slot check.
        return createOverrideSlot(slot, createSlotOfSlot, true);
    }

    /**
     * 指定の属性のオーバライド属性を作成します.
     * @param slot オーバーライド属性
     * @param createSlotOfSlot 配下属性の子属性生成を含める場合はtrue, 含めない場合はfalse
     * @param checkOverrideSlot オーバーライド属性のチェックを行う場合はtrue
     * @return 作成したオーバーライド属性
     */
    public Slot createOverrideSlot(Slot slot, boolean createSlotOfSlot, boolean checkOverrideSlot){
        return HZSlotUtility.createOverrideSlot(this, slot, createSlotOfSlot, checkOverrideSlot);
    }

    /**
     * この属性の親属性を取得します．
     * @return 親属性のリスト
     */
    @Override
    @SuppressWarnings("unchecked")
    public List<Slot> getSuperSlotList(){
        // The true argument is passed straight to getAncestorSlotList.
        return getAncestorSlotList(true);
    }

    /**
     * この属性の子属性を取得します．
     * @return 子属性のリスト
     */
    @Override
    public List<Slot> getSubSlotList(){
        return getInheritSlotList();
    }

    /**
     * 指定の属性が，この属性に含まれている場合はtrue, 含まれていない場合はfalseを返します．
     * @param slot 属性
     * @return 指定の属性をもっている場合はtrue, 持っていない場合はfalse.
     */
    public boolean containsSlot(Slot slot){
        return HZSlotUtility.containsSlot(this, slot);
    }

    /**
     * 属性をオーバーライド(継承)します．
     * 親概念，親属性から子概念に対するオーバーライド属性を作成します．
     * 親属性 ---> 子属性
     *
     * @param superConcept 親概念
     * @param superSlot 親属性
     * @param targetConcept 子概念
     * @return オーバーライド属性
     */
    public static Slot createOverrideSlot(Concept superConcept, Slot superSlot, Concept targetConcept){
        return HZSlotUtility.createOverrideSlot(superConcept, superSlot, targetConcept);
    }
}
