package jp.bralelor.corex;

import java.util.ArrayList;

import jp.bralelor.core.ConceptInstance;
import jp.bralelor.core.Model;
import jp.bralelor.core.Slot;
import jp.bralelor.core.SlotInstance;

/**
 * HZSlotInstanceは，SlotInstanceにxMLセーブ機能を追加したオブジェクトとなります．
 */
public class HZSlotInstance extends SlotInstance implements SlotInstanceModel {

    /**
     * 指定のモデルに属する属性インスタンスを生成します．
     * @param model モデル
     */
    public HZSlotInstance(Model model) {
        super(model) ;
    }

    /**
     * 指定の基礎概念インスタンスに属する属性インスタンスを生成します．
     * @param conceptIns 基礎概念インスタンス
     */
    public HZSlotInstance(ConceptInstance conceptIns){
        super(conceptIns) ;
    }

    /**
     * 属性インスタンスを複製します．
     * @param slotIns 複製元属性インスタンス
     */
    public HZSlotInstance(SlotInstance slotIns){
        super(slotIns) ;
    }

    /**
     * 属性インスタンスを初期化します．
     * このメソッドでは以下の処理が行われます．
     * <p>
     * 1. ロール概念インスタンスを新規に生成して属性インスタンスに設定し，モデルがある場合はモデルに登録します.<br>
     * 2. 依存概念インスタンスを指定の依存基礎概念インスタンスにします．<br>
     * 3. スロットインスタンスの空のリストを生成します．<br>
     * 4. ロール概念インスタンスの空のリストを生成します．<br>
     * 5. 関係インスタンスの空のリストを生成します．<br>
     */
    protected void initializeSlotInstance(ConceptInstance conceptIns){

        // A new role instance is created for every slot instance. It is added to the model only
        // when one exists, so slot instances without a model keep an unregistered role.
        _roleConceptInstance    = new HZRoleConceptInstance(_model);
        if(_model != null){
            _model.addRoleConceptInstance(_roleConceptInstance);
        }
        setDependentConceptInstance(conceptIns);
        // The child lists start empty, so each initialized instance begins with no slot, role or
        // relation instances.
        _slotInstances       = new ArrayList<>();
        _roleConceptInstances   = new ArrayList<>();
        _relationInstances   = new ArrayList<>();
    }

    /**
     * この属性インスタンスに対し，スロットインスタンスを生成し属性インスタンスにぶら下げます.
     * @param slot このスロットインスタンスを生成するための属性
     * @param constConIns 制約概念インスタンス
     * @return 生成されたスロットインスタンス
     */
    @Override
    public SlotInstance createSlotInstance(Slot slot, ConceptInstance constConIns) {
        // The new child takes this slot instance as its parent. The given slot becomes its
        // reference slot and the constraint instance its value before the child is attached.
        SlotInstance slotIns = new HZSlotInstance(this);
        slotIns.setReferenceSlot(slot);
        slotIns.setConstraintConceptInstance(constConIns);
        this.addSlotInstance(slotIns);
        return slotIns;
    }
}
