/*
 * Adds XML loading and saving to the base model, along with a flag that records whether the last
 * load succeeded. Each load or save builds a fresh HZModelUtility or HZModelUtilitySax and passes
 * it this model. Failures are printed and reported only through that flag. Add and remove calls
 * for concept and relation instances store each instance's list position on the instance, so
 * removing and then re-adding one puts it back in place. The class also dispatches generic model
 * objects by runtime type, checks a concept instance against a slot's constraint concept, and
 * builds concept instances from a numeric type code.
 */
package jp.bralelor.corex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jp.bralelor.core.Concept;
import jp.bralelor.core.ConceptInstance;
import jp.bralelor.core.HozoModelObject;
import jp.bralelor.core.Model;
import jp.bralelor.core.Ontology;
import jp.bralelor.core.RelationInstance;
import jp.bralelor.core.RoleConcept;
import jp.bralelor.core.RoleConceptInstance;
import jp.bralelor.core.RoleHolder;
import jp.bralelor.core.Slot;
import jp.bralelor.core.SlotInstance;
import jp.bralelor.core.SpeciesConcept;
import jp.bralelor.core.SpeciesConceptInstance;
import jp.bralelor.core.ValueConcept;
import jp.bralelor.core.literal.AnyConcept;
import jp.bralelor.core.literal.BlankConcept;
import jp.bralelor.core.util.GraphicObject;
import jp.bralelor.corex.util.HZGraphicManager;
import jp.bralelor.corex.util.HZGraphicObject;
import jp.bralelor.corex.util.HZModelUtility;
import jp.bralelor.corex.util.HZModelUtilitySax;

/**
 * HZModelは，ModelオブジェクトにxMLセーブ機能を追加したオブジェクトとなります． つまり，
 * ModelオブジェクトからModel編集エディタやビュワーを生成したり，xMLデータを読み書き する場合は，このクラスのインスタンスを生成します．
 */
public class HZModel extends Model {

    /**
     * DOMパーサを指定するパラメータ．
     */
    public static final int DOM_PARSER = 0;

    /**
     * SAXパーサを指定するパラメータ．
     */
    public static final int SAX_PARSER = 1;

    /**
     * デフォルトのXMLパーサ．
     */
    public static int DEFAULT_XML_PARSER = SAX_PARSER;

    /**
     * モデルオブジェクトを生成します．
     */
    public HZModel() {
        // The graphics manager is installed right after super(), because
        // getSelectedModelObjectList casts getGraphics() to HZGraphicManager. The flag stays false
        // until a load succeeds.
        super();
        setGraphics(new HZGraphicManager());
        setLoaded(false);
    }

    /**
     * XMLファイルよりモデルデータを読み込みます．
     * データ読み込みに失敗した場合は，単にメッセージを表示するだけとなります．
     */
    @Override
    public void load() {
        // initModel runs before any parsing, so the flag is already false and a new graphics
        // manager is in place if loadModelData throws.
        initModel();
        try {
            HZModelUtility mu = new HZModelUtility();
            mu.loadModelData(this);
            // This is reached only when loadModelData returns without throwing. This overload
            // always uses HZModelUtility, whatever DEFAULT_XML_PARSER holds.
            setLoaded(true);
        } catch (Exception e) {
            // Only the exception's class name is printed, not its message. Callers learn of the
            // failure only from isLoaded() returning false.
            System.out.println("[error:HZModel.load()]:"
                    + e.getClass().toString());
            setLoaded(false);
        }
    }

    /**
     * XMLファイルよりモデルデータを読み込みます．
     * データ読み込みに失敗した場合は，単にメッセージを表示するだけとなります．
     * @param parser
     *            XMLパーサの種類．DOM_PARSER または SAX_PARSER．
     */
    public void load(int parser) {
        initModel();
        try {
            // Only SAX_PARSER selects HZModelUtilitySax. Any other value, including DOM_PARSER or
            // an out-of-range number, falls through to HZModelUtility.
            if(parser == SAX_PARSER){
                HZModelUtilitySax mux = new HZModelUtilitySax();
                mux.loadModelData(this);
            } else {
                HZModelUtility mu = new HZModelUtility();
                mu.loadModelData(this);
            }
            setLoaded(true);
        } catch (Exception e) {
            System.out.println("[error:HZModel.load(int)]:"
                    + e.getClass().toString());
            setLoaded(false);
        }
    }

    /**
     * XMLファイルよりモデルデータを読み込みます．
     * データ読み込みに失敗した場合は，単にメッセージを表示するだけとなります．
     * @param parser
     *            XMLパーサの種類．DOM_PARSER または SAX_PARSER．
     * @param mode
     *            読み込みモード．
     */
    public void load(int parser, int mode) {
        initModel();
        try {
            if(parser == SAX_PARSER){
                HZModelUtilitySax mux = new HZModelUtilitySax();
                // The mode is handed to the utility unchanged before loadModelData, so it affects
                // only this load.
                mux.setLoadMode(mode);
                mux.loadModelData(this);
            } else {
                HZModelUtility mu = new HZModelUtility();
                mu.setLoadMode(mode);
                mu.loadModelData(this);
            }
            setLoaded(true);
        } catch (Exception e) {
            System.out.println("[error:HZModel.load(int, int)]:"
                    + e.getClass().toString());
            setLoaded(false);
        }
    }

    /**
     * モデルデータをXMLファイルに保存します． データ書き出しに失敗した場合は，単にメッセージを表示するだけとなります．
     */
    public void save() {
        // Saving leaves the loaded flag as it is. No encoding is set here, so the utility keeps
        // its own setting.
        try {
            HZModelUtility mu = new HZModelUtility();
            mu.saveModelData(this);
        } catch (Exception e) {
            System.out.println("[error:HZModel.save()]:"
                    + e.getClass().toString());
        }
    }

    /**
     * モデルデータをXMLファイルに保存します． データ書き出しに失敗した場合は，単にメッセージを表示するだけとなります．
     * @param encoding 文字エンコーディング．未指定の場合はデフォルトのエンコーディングを用います．
     */
    @Override
    public void save(String encoding) {
        try {
            HZModelUtility mu = new HZModelUtility();
            // A null or zero-length encoding falls back to HZModelUtility.DEFAULT_ENCORDING. For
            // example, save("") writes with that default.
            if(encoding != null && encoding.length() > 0) {
                mu.setEncoding(encoding);
            } else {
                mu.setEncoding(HZModelUtility.DEFAULT_ENCORDING);
            }
            mu.saveModelData(this);
        } catch (Exception e) {
            System.out.println("[error:HZModel.save()]:"
                    + e.getClass().toString());
        }
    }

    /**
     * モデルを初期化します．
     * グラフィック管理オブジェクトを新規に設定し，ロードフラグをfalseにします．
     */
    @Override
    public void initModel() {
        // The base reset runs first, then the graphics manager is replaced. Otherwise the manager
        // left by super.initModel would stay, and casts to HZGraphicManager would not be ensured.
        super.initModel();
        setGraphics(new HZGraphicManager());
        setLoaded(false);
    }

    /**
     * 指定のHozoModelObjectを内部リストに再登録します．
     */
    public void reentryHozoModelObject(HozoModelObject hmObj){
        // The object is moved to the end of its own list only if that list already holds it. For
        // example, [a, b, c] with a becomes [b, c, a]. An absent object or any other type leaves
        // all lists unchanged.
        if(hmObj instanceof ConceptInstance){
            List<ConceptInstance> conList = getConceptInstances();
            if(conList.contains(hmObj)){
                conList.remove(hmObj);
                conList.add((ConceptInstance)hmObj);
            }
        } else if(hmObj instanceof SlotInstance){
            List<SlotInstance> slotList = getSlotInstances();
            if(slotList.contains(hmObj)){
                slotList.remove(hmObj);
                slotList.add((SlotInstance)hmObj);
            }
        } else if(hmObj instanceof RelationInstance){
            List<RelationInstance> rltList = getRelationInstances();
            if(rltList.contains(hmObj)){
                rltList.remove(hmObj);
                rltList.add((RelationInstance)hmObj);
            }
        }
    }

    /**
     * Returns the model objects behind the graphic objects the manager reports as selected, in the
     * manager's order. Graphic objects with no model object are skipped, so the result may be
     * shorter than the selection, or empty.
     */
    public List<HozoModelObject> getSelectedModelObjectList(){
        List<HozoModelObject> tmpList = new ArrayList<HozoModelObject>();
        List<HZGraphicObject> gobjList = ((HZGraphicManager)getGraphics()).getSelcetedGraphicObjects();
        for(GraphicObject gobj : gobjList){
            HozoModelObject hmObj =  (HozoModelObject)gobj.getHozoObject();
            if(hmObj != null){
                tmpList.add(hmObj);
            }
        }
        return tmpList;
    }

    /**
     * ModelモデルにHozoObjectを含むモデルを追加します．
     */
    public void addHozoModelObject(HozoModelObject hmObj){
        if(hmObj != null){
            // RoleConceptInstance is tested before ConceptInstance so that role instances go to
            // the role list and not the concept list. Null and unmatched types are ignored.
            if(hmObj instanceof RoleConceptInstance){
                addRoleConceptInstance((ConceptInstance)hmObj);
            } else if (hmObj instanceof ConceptInstance){
                addConceptInstance((ConceptInstance)hmObj);
            } else if(hmObj instanceof SlotInstance){
                addSlotInstance((SlotInstance)hmObj);
            } else if(hmObj instanceof RelationInstance){
                addRelationInstance((RelationInstance)hmObj);
            }
        }
    }

    /**
     * ModelモデルからHozoModelObjectを含むモデルを削除します．
     */
    public void removeHozoModelObject(HozoModelObject hmObj){
        if(hmObj != null){
            // The check order matches addHozoModelObject, so each object is removed from the same
            // list it was added to.
            if(hmObj instanceof RoleConceptInstance){
                removeRoleConceptInstance((ConceptInstance)hmObj);
            } else if (hmObj instanceof ConceptInstance){
                removeConceptInstance((ConceptInstance)hmObj);
            } else if(hmObj instanceof SlotInstance){
                removeSlotInstance((SlotInstance)hmObj);
            } else if(hmObj instanceof RelationInstance){
                removeRelationInstance((RelationInstance)hmObj);
            }
        }
    }

    /**
     * 概念インスタンスを登録します．
     * 概念インスタンスが有効な位置情報を保持している場合は，その位置に挿入します．
     */
    @Override
    public void addConceptInstance(ConceptInstance conceptInstance) {
        // The index comes from the instance, for example one recorded by removeConceptInstance.
        // With 3 instances, index 1 inserts at position 1 and shifts the later ones. An index of 3
        // or -1 appends through super.
        int index = conceptInstance.getIndex();

        List<ConceptInstance> conInsList = super.getConceptInstances();
        if(conceptInstance != null && index >= 0 && index < conInsList.size()){
            conInsList.add(index, conceptInstance);
        } else {
            super.addConceptInstance(conceptInstance);
        }
    }

    /**
     * 属性インスタンスを登録する場合は，必ずスロットインスタンスのリストに加えます．
     */
    @Override
    public void addSlotInstance(SlotInstance slotInstance) {
        super.addSlotInstance(slotInstance);
    }

    /**
     * 関係インスタンスを登録します．
     * 関係インスタンスが有効な位置情報を保持している場合は，その位置に挿入します．
     */
    @Override
    public void addRelationInstance(RelationInstance relationInstance) {
        // Same insertion rule as addConceptInstance. An index from 0 to size-1 inserts at that
        // position, and anything else appends.
        int index = relationInstance.getIndex();
        List<RelationInstance> reInsList = super.getRelationInstances();

        if(relationInstance != null && index >= 0 && index < reInsList.size()){
            reInsList.add(index, relationInstance);
        } else {
            super.addRelationInstance(relationInstance);
        }
    }

    /**
     * 概念インスタンスをモデルから削除します．
     * 削除前の登録位置は概念インスタンスに記録されます．
     */
    @Override
    public void removeConceptInstance(ConceptInstance conceptInstance) {
        // The position is read before super removes the instance, because indexOf afterwards would
        // give -1. An instance not in the list records -1, so re-adding it appends.
        int index = super.getConceptInstances().indexOf(conceptInstance);
        conceptInstance.setIndex(index);

        super.removeConceptInstance(conceptInstance);

        // Role concept instances skip the step below. Only other concept instances clear the slot
        // constraints that referred to them.
        if (conceptInstance == null || conceptInstance instanceof RoleConceptInstance) {
            return ;
        }

        //制約スロットインスタンスの制約概念インスタンスを初期化します．
        for (SlotInstance slotIns: getConstraintSlotInstanceList(conceptInstance)) {
            // Each slot instance that getConstraintSlotInstanceList returns for the removed
            // instance loses its constraint concept instance, so none of them refers to it
            // afterwards.
            slotIns.setConstraintConceptInstance(null);
        }
    }

    /**
     * 指定された属性インスタンスを消去します．
     */
    @Override
    public void removeSlotInstance(SlotInstance slotInstance) {
        super.removeSlotInstance(slotInstance);
    }

    /**
     * 指定された関係インスタンスを消去します．
     * 削除前の登録位置は関係インスタンスに記録されます．
     */
    @Override
    public void removeRelationInstance(RelationInstance relationInstance) {
        // As in removeConceptInstance, the position is recorded before removal so that
        // addRelationInstance can reinsert the instance there.
        int index = super.getRelationInstances().indexOf(relationInstance);
        relationInstance.setIndex(index);

        super.removeRelationInstance(relationInstance);
    }

    /**
     * オントロジを参照オントロジリストに加えます．
     */
    @Override
    public void addReferenceOntology(Ontology ontology) {
        super.addReferenceOntology(ontology);
    }

    /**
     * オントロジを参照オントロジリストより消去します．
     */
    @Override
    public void removeReferenceOntology(Ontology ontology) {
        super.removeReferenceOntology(ontology);
    }

    /**
     * 指定された概念インスタンスが，構成概念インスタンスとして制約概念を満たすかどうかを返します．
     * @param slotIns    参照スロットインスタンス
     * @param conIns     参照概念インスタンス
     *
     * @return 構成概念インスタンスとして制約概念を満たすかどうか．
     */
    @SuppressWarnings("unchecked")
    public boolean checkConstraintValue(SlotInstance slotIns, ConceptInstance conIns){
        // Stays false when the slot has no constraint concept, so an unconstrained slot never
        // accepts.
        boolean rtnBoo = false;

        //属性定義の制約概念．
        Slot refSlot = slotIns.getReferenceSlot();
        Concept constCon = refSlot.getConstraintConcept();

        //概念インスタンスの参照している概念．
        Concept refConcept = conIns.getReferenceConcept();

        if (constCon != null) {
            // Any, Blank and Value reference concepts satisfy any non-null constraint. They are
            // tested before the constraint's own kind.
            if (refConcept != null
                    && (refConcept instanceof AnyConcept
                            || refConcept instanceof BlankConcept
                            || refConcept
                                    instanceof ValueConcept)) {
                rtnBoo = true;
            } else if (constCon instanceof SpeciesConcept) {
                //種概念の場合．

                if(conIns instanceof SpeciesConceptInstance){
                    //対応種概念インスタンス側で，種概念インスタンスが設定されていた場合．

                    if(((SpeciesConceptInstance)conIns).isSpeciesConcept((SpeciesConcept)constCon)){
                            rtnBoo = true;
                    }
                } else {
                    //操作中の概念インスタンスと種概念が対応しているかどうかをチェック．

                    if (((SpeciesConcept) constCon).getOriginalConcept()
                            .equals(refConcept)) {
                        rtnBoo = true;
                    }
                }

            } else if (constCon instanceof RoleHolder) {
                //--------------------------------------------------
                //  ロールホルダの場合
                //
                //  以下の条件のときだけ制約に適合します．
                //  1. 指定の概念インスタンスが未プレイのロール概念を持たない
                //--------------------------------------------------
                Concept unConcept = getUnplayedRoleConcept(conIns, (RoleHolder)constCon);

                if(unConcept != null){
                    rtnBoo = false;
                } else {
                    rtnBoo = true;
                }
            } else if (constCon.equals(refConcept)
                    || refConcept.isDescendantConcept(constCon)) {
                //その他の概念の場合．

                //制約概念，または，制約子孫概念のときに制約を満たすものとする．
                rtnBoo = true;
            }
        }

        return rtnBoo;
    }

    /**
     * ロールホルダが持つロール概念で，概念インスタンスが未プレイのロールを一つ返します．
     * @param conIns 基礎概念インスタンス
     * @param roleHolder ロールホルダ概念
     * @return 基礎概念インスタンスが未プレイのロール概念(ロールの種類は問わず)
     */
    @SuppressWarnings("unchecked")
    public RoleConcept getUnplayedRoleConcept(
            ConceptInstance conIns, RoleHolder roleHolder) {
        // Returns the role concept of the first slot, in list order, that hasRoleConcept reports
        // the instance lacks. It returns null when all roles are played or the list is empty.
        RoleConcept rtnRole = null;
        List<Slot> roleList = roleHolder.getRoleHolderSlotList();
        Iterator<Slot> it = roleList.iterator();
        while (it.hasNext()) {
            Slot slot = it.next();
            RoleConcept roleCon = slot.getRoleConcept();
            if(!hasRoleConcept(conIns, roleCon)){
                rtnRole =  roleCon;
                break;
            }
        }
        return rtnRole;
    }

    /**
     * 指定のタイプ・ラベル・説明・参照概念で構成される概念インスタンスを生成します．
     * @param type 概念インスタンスのタイプ(1:基礎概念インスタンス, 4:ロール概念インスタンス)
     * @param label 概念インスタンスのラベル
     * @param description 概念インスタンスの説明
     * @param concept 概念インスタンスが参照する概念
     * @return 生成した概念インスタンス(指定のタイプに合わせ，対応する概念インスタンスのいずれかを返します。)
     */
    public ConceptInstance createConceptInstance(int type, String label, String description, Concept concept){
        // Only type codes 1 and 4 are recognized. Any other code returns null and registers
        // nothing.
        ConceptInstance conceptInstance = null;
        if(type == 1){
            conceptInstance = new HZBasicConceptInstance(this);
        } else if(type == 4){
            conceptInstance = new HZRoleConceptInstance(this);
        }

        if (conceptInstance != null) {
            conceptInstance.setLabel(label);
            conceptInstance.setDescription(description);
            conceptInstance.setReferenceConcept(concept);
            // A role instance goes to the role list. A basic instance goes through the overridden
            // addConceptInstance, which inserts at the instance's own index when that index is
            // within range.
            if(type == 4){
                this.addRoleConceptInstance(conceptInstance);
            } else {
                this.addConceptInstance(conceptInstance);
            }
        }
        return conceptInstance;
    }

    /**
     * 指定のラベル・説明・参照概念で構成される基礎概念インスタンスを生成します．
     * @param label 概念インスタンスのラベル
     * @param description 概念インスタンスの説明
     * @param concept 概念インスタンスが参照する概念
     * @return 生成した基礎概念インスタンス
     */
    public ConceptInstance createBasicConceptInstance(String label, String description, Concept concept){
        return createConceptInstance(1, label, description, concept);
    }

    /**
     * 指定のラベル・説明・参照概念で構成されるロール概念インスタンスを生成します．
     * @param label 概念インスタンスのラベル
     * @param description 概念インスタンスの説明
     * @param concept 概念インスタンスが参照する概念
     * @return 生成したロール概念インスタンス
     */
    public ConceptInstance createRoleConceptInstance(String label, String description, Concept concept){
        return createConceptInstance(4, label, description, concept);
    }

    /**
     * モデルがファイルからロードされた場合はtrueを,モデルが無効の場合はfalseを返します．
     * @return モデルがファイルからロードされた場合はtrue,モデルが無効の場合はfalse．
     */
    public boolean isLoaded() {
        return _isLoaded;
    }

    /**
     * モデルのロードが完了した場合はtrue,モデルが無効の場合はfalseを設定します．
     * @param isLoaded 設定するフラグ．
     */
    public void setLoaded(boolean isLoaded) {
        _isLoaded = isLoaded;
    }

    /**
     * ロードフラグ．
     */
    private boolean _isLoaded;

}
