/*
 * Models a slot defined on a concept: it carries a role concept, a cardinality, a kind and
 * constraints, and it links into two separate structures. Child slots form a containment tree
 * through addSlot and the parent link, which getSlotPath and getAllSlotList use. Override links
 * form a chain through setSuperSlot and the inherit list, which getAncestorSlotList uses. Each
 * slot creates its RoleHolder lazily, and that holder stores the role-holder name as its label.
 * Subclasses supply initializeSlot, which the concept and copy constructors call first.
 */
package jp.bralelor.core;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Slotは，概念に定義される属性(スロット)を表します．
 * 属性は子属性(属性の属性)を持つことができ，上位概念の属性をオーバーライドすることができます．
 */
public abstract class Slot extends HozoObject {

    /**
     * 上限のないカーディナリティを示す値．
     */
    public static final int UNLIMITED_CARDINALITY = 99;

    /**
     * 上限のないカーディナリティを表す文字列．
     */
    private static final List<String> UNLIMITED_CARDINALITY_CHARS = List.of("n", "N", "*", "all", "ALL");

    /**
     * 任意オントロジに属する属性を生成します．
     * @param ontology オントロジ
     */
    public Slot(Ontology ontology) {
        // Only this constructor assigns _ontology directly; the other two constructors leave it to
        // initializeSlot.
        _ontology = ontology;
    }

    /**
     * 指定の概念に定義される属性を生成します．
     * @param concept 依存概念
     */
    public Slot(Concept concept) {
        initializeSlot(concept);
    }

    /**
     * 属性を複製します．子属性は複製しません．
     * @param slot 複製元の属性
     */
    public Slot(Slot slot) {
        // Child slots, parent, override links, leaf flag and role holder object are not carried
        // over, so the copy starts as a detached leaf.
        initializeSlot(slot.getDependentConcept());
        setId(slot.getId());
        setLabel(slot.getLabel());
        setDescription(slot.getDescription());
        // Relies on initializeSlot having set a role concept; only the label is copied, so the
        // copy keeps its own RoleConcept object.
        getRoleConcept().setLabel(slot.getRoleName());
        _slotSubLabel = slot._slotSubLabel;
        _slotType = slot._slotType;
        _slotKind = slot._slotKind;
        _slotCardinality = slot._slotCardinality;
        _constraintValue = slot._constraintValue;
        _constraintConcept = slot._constraintConcept;
        _orConstraintConcept = slot._orConstraintConcept;
        _orConstraintConceptList = slot._orConstraintConceptList;
        // Creates the copy's own RoleHolder on demand and gives it the source's role-holder name.
        setRoleHolderName(slot.getRoleHolderName());
    }

    /**
     * 属性を初期化します．
     * @param concept 依存概念
     */
    protected abstract void initializeSlot(Concept concept);

    /**
     * この属性の属するオントロジを取得します．
     * @return オントロジ
     */
    public Ontology getOntology() {
        return _ontology;
    }

    /**
     * ロール概念を取得します．
     * @return ロール概念
     */
    public RoleConcept getRoleConcept() {
        return _roleConcept;
    }

    /**
     * ロール概念を設定します．
     * @param roleConcept ロール概念
     */
    public void setRoleConcept(RoleConcept roleConcept) {
        _roleConcept = roleConcept;
    }

    /**
     * 依存概念を取得します．
     * @return 依存概念
     */
    public Concept getDependentConcept() {
        return _dependentConcept;
    }

    /**
     * 依存概念を設定します．
     * @param concept 依存概念
     */
    public void setDependentConcept(Concept concept) {
        _dependentConcept = concept;
    }

    /**
     * 末端属性かどうかを設定します．
     * @param leafSlot 末端属性の場合はtrue
     */
    public void setLeafSlot(boolean leafSlot) {
        _leafSlot = leafSlot;
    }

    /**
     * OR制約かどうかを設定します．
     * @param orConstraint OR制約の場合はtrue
     */
    public void setOrConstraintConcept(boolean orConstraint) {
        _orConstraintConcept = orConstraint;
    }

    /**
     * OR制約の場合はtrueを返します．
     * @return OR制約の場合はtrue
     */
    public boolean isOrConstraintConcept() {
        return _orConstraintConcept;
    }

    /**
     * OR制約の概念のリストを設定します．
     * @param concepts OR制約の概念のリスト
     */
    public void setOrConstraintConceptList(List<Concept> concepts) {
        _orConstraintConceptList = concepts;
    }

    /**
     * OR制約の概念のラベルを","で連結して返します．
     * @return OR制約の概念のラベル
     */
    public String getOrConstraintConceptLabel() {
        // For concepts labelled A and B this gives "A,B"; an empty list gives the empty string.
        return _orConstraintConceptList.stream().map(Concept::getLabel).collect(Collectors.joining(","));
    }

    /**
     * OR制約の概念の副ラベルを","で連結して返します．
     * @return OR制約の概念の副ラベル
     */
    public String getOrConstraintConceptSubLabel() {
        return _orConstraintConceptList.stream().map(Concept::getSubLabel).collect(Collectors.joining(","));
    }

    /**
     * ロール名(ロール概念のラベル)を取得します．
     * @return ロール名
     */
    public String getRoleName() {
        return _roleConcept.getLabel();
    }

    /**
     * オントロジが副言語表示で副ロール名がある場合は副ロール名を，それ以外はロール名を返します．
     * @return 表示言語のロール名
     */
    public String getLangRoleName() {
        // Uses the slot's own sub label, not the role concept's sub label; with sub-language on
        // but an empty sub label it falls back to the role name.
        if (_ontology != null && _ontology.isSubLang() && _slotSubLabel.length() > 0) {
            return _slotSubLabel;
        }
        return getRoleName();
    }

    /**
     * 副ロール名を設定します．
     * @param subLabel 副ロール名
     */
    public void setSlotSubLabel(String subLabel) {
        _slotSubLabel = (subLabel == null) ? "" : subLabel;
    }

    /**
     * 属性の種類("p/o", "a/o", "p/i")を取得します．
     * @return 属性の種類
     */
    public String getSlotKind() {
        return _slotKind;
    }

    /**
     * 属性の種類を設定します．
     * @param kind 属性の種類
     */
    public void setSlotKind(String kind) {
        _slotKind = (kind == null) ? "" : kind;
    }

    /**
     * カーディナリティを取得します．
     * @return カーディナリティ
     */
    public String getSlotCardinality() {
        return _slotCardinality;
    }

    /**
     * カーディナリティを設定します．
     * @param cardinality カーディナリティ
     */
    public void setSlotCardinality(String cardinality) {
        _slotCardinality = (cardinality == null) ? "" : cardinality;
    }

    /**
     * クラス制約概念を取得します．OR制約の場合はnullとなります．
     * @return クラス制約概念
     */
    public Concept getConstraintConcept() {
        return _constraintConcept;
    }

    /**
     * クラス制約概念を設定します．
     * @param concept クラス制約概念
     */
    public void setConstraintConcept(Concept concept) {
        _constraintConcept = concept;
    }

    /**
     * 制約値を取得します．
     * @return 制約値
     */
    public String getConstraintValue() {
        return _constraintValue;
    }

    /**
     * 制約値を設定します．
     * @param value 制約値
     */
    public void setConstraintValue(String value) {
        _constraintValue = (value == null) ? "" : value;
    }

    /**
     * この属性のロールホルダを取得します．
     * @return ロールホルダ
     */
    public RoleHolder getRoleHolder() {
        // Created once on first use and then reused; the holder captures this slot's ontology at
        // that moment.
        if (_roleHolder == null) {
            _roleHolder = new RoleHolder(this);
        }
        return _roleHolder;
    }

    /**
     * ロールホルダ名を取得します．
     * @return ロールホルダ名
     */
    public String getRoleHolderName() {
        return getRoleHolder().getRoleHolderName();
    }

    /**
     * 表示言語のロールホルダ名を取得します．
     * @return 表示言語のロールホルダ名
     */
    public String getLangRoleHolderName() {
        // Follows Concept.getLangLabel, so the sub label shows only when the holder's ontology is
        // in sub-language mode and the holder has a non-empty sub label.
        return getRoleHolder().getLangLabel();
    }

    /**
     * ロールホルダ名を設定します．
     * @param name ロールホルダ名
     */
    public void setRoleHolderName(String name) {
        getRoleHolder().setLabel(name);
    }

    /**
     * 子属性のリストを取得します．
     * @return 子属性のリスト
     */
    public List<Slot> getSlotList() {
        return _slotList;
    }

    /**
     * 子属性を加えます．この属性は末端属性ではなくなります．
     * @param slot 子属性
     */
    public void addSlot(Slot slot) {
        // The child's parent link is set before it is added; no duplicate check is made.
        slot._parentSlot = this;
        _slotList.add(slot);
        setLeafSlot(false);
    }

    /**
     * この属性の配下の全ての属性を深さ優先で取得します．
     * @return 配下の全ての属性
     */
    public List<Slot> getAllSlotList() {
        // Pre-order: with children spoke and rim, where spoke has child nipple, the result is
        // spoke, nipple, rim; this slot itself is excluded.
        List<Slot> list = new ArrayList<>();
        for (Slot slot : _slotList) {
            list.add(slot);
            list.addAll(slot.getAllSlotList());
        }
        return list;
    }

    /**
     * 親属性を取得します．
     * @return 親属性．概念の属性の場合はnull
     */
    public Slot getParentSlot() {
        return _parentSlot;
    }

    /**
     * 属性の属性の場合はtrueを返します．
     * @return 属性の属性の場合はtrue
     */
    public boolean isSlotOfSlot() {
        return _parentSlot != null;
    }

    /**
     * 依存概念のラベルと最上位の属性からのロール名を"/"で連結したパスを返します．
     * @return 属性のパス(例: Bicycle/wheel/spoke)
     */
    public String getSlotPath() {
        // Walks parent links upward, prepending each role name: for spoke under wheel the path
        // grows from /spoke to /wheel/spoke.
        String path = "/" + getRoleName();
        for (Slot slot = _parentSlot; slot != null; slot = slot.getParentSlot()) {
            path = "/" + slot.getRoleName() + path;
        }
        // Only this slot's own dependent concept is prepended, giving for example
        // Bicycle/wheel/spoke; with no dependent concept the path starts with a slash.
        return (_dependentConcept == null ? "" : _dependentConcept.getLabel()) + path;
    }

    /**
     * この属性がオーバーライドする属性を近い順に取得します．
     * @return オーバーライドされる属性のリスト
     */
    public List<Slot> getAncestorSlotList() {
        return getAncestorSlotList(true);
    }

    /**
     * この属性がオーバーライドする属性を近い順に取得します．
     * @param recursive 全ての先祖をたどる場合はtrue, 直近の属性のみの場合はfalse
     * @return オーバーライドされる属性のリスト
     */
    public List<Slot> getAncestorSlotList(boolean recursive) {
        List<Slot> list = new ArrayList<>();
        // The contains check ends the walk if the super-slot chain loops back, so each slot
        // appears at most once.
        for (Slot slot = _superSlot; slot != null && !list.contains(slot); slot = slot._superSlot) {
            list.add(slot);
            // Non-recursive mode returns at most the direct super slot.
            if (!recursive) {
                break;
            }
        }
        return list;
    }

    /**
     * この属性をオーバーライドする属性のリストを取得します．
     * @return オーバーライドする属性のリスト
     */
    public List<Slot> getInheritSlotList() {
        return _inheritSlotList;
    }

    /**
     * この属性が他の属性をオーバーライドしている場合はtrueを返します．
     * @return オーバーライドしている場合はtrue
     */
    public boolean isInheritedSlot() {
        return _superSlot != null;
    }

    /**
     * この属性を指定の属性のオーバーライド属性として結びつけます．
     * @param superSlot オーバーライドされる属性
     */
    public void setSuperSlot(Slot superSlot) {
        // superSlot must be non-null, since its inherit list is accessed right after.
        _superSlot = superSlot;
        // Keeps the back-link list free of duplicates when the same pair is linked again.
        if (!superSlot._inheritSlotList.contains(this)) {
            superSlot._inheritSlotList.add(this);
        }
    }

    /**
     * 最小カーディナリティを返します．"3"は3, "m..n"はm, それ以外は0となります．
     * @param slot 属性
     * @return 最小カーディナリティ
     */
    public static int getMinimumSlotCardinality(Slot slot) {
        // For "2..n" the lower part "2" gives 2; for "n" alone the lower side is not numeric and
        // gives 0.
        return parseCardinality(splitCardinality(slot)[0], false);
    }

    /**
     * 最大カーディナリティを返します．"3"は3, "m..n"はn, 上限がn, N, *, all, ALLの場合は99, それ以外は0となります．
     * @param slot 属性
     * @return 最大カーディナリティ
     */
    public static int getMaximumSlotCardinality(Slot slot) {
        // For "2..n" the upper part "n" gives 99; "5" gives 5; an empty cardinality gives 0.
        return parseCardinality(splitCardinality(slot)[1], true);
    }

    /**
     * カーディナリティを下限と上限に分けます．
     */
    private static String[] splitCardinality(Slot slot) {
        String card = slot.getSlotCardinality().trim();
        // Without ".." the whole text serves as both bounds, so "3" yields {"3","3"}.
        int index = card.indexOf("..");
        if (index < 0) {
            return new String[] {card, card};
        }
        // Parts are trimmed, so "1 .. *" splits into "1" and "*"; only the first ".." splits.
        return new String[] {card.substring(0, index).trim(), card.substring(index + 2).trim()};
    }

    /**
     * カーディナリティの下限または上限を数値にします．
     */
    private static int parseCardinality(String value, boolean upper) {
        // Unlimited markers count only for the upper bound and must match one of the listed
        // spellings exactly, so "All" gives 0.
        if (upper && UNLIMITED_CARDINALITY_CHARS.contains(value)) {
            return UNLIMITED_CARDINALITY;
        }
        try {
            // Only ASCII digit strings are parsed; "-1" or "1.5" give 0.
            return value.matches("[0-9]+") ? Integer.parseInt(value) : 0;
        } catch (NumberFormatException e) {
            // Reached when the digits exceed int range, as with "3000000000", which then gives 0.
            return 0;
        }
    }

    /**
     * オントロジ．
     */
    protected Ontology _ontology;

    /**
     * 制約値．
     */
    protected String _constraintValue = "";

    /**
     * 副ロール名．
     */
    protected String _slotSubLabel = "";

    /**
     * 属性のタイプ．
     */
    protected String _slotType = "";

    /**
     * 属性の種類．
     */
    protected String _slotKind = "";

    /**
     * カーディナリティ．
     */
    protected String _slotCardinality = "";

    /**
     * ロール概念．
     */
    private RoleConcept _roleConcept;

    /**
     * 依存概念．
     */
    private Concept _dependentConcept;

    /**
     * 末端属性フラグ．
     */
    private boolean _leafSlot = true;

    /**
     * OR制約フラグ．
     */
    private boolean _orConstraintConcept;

    /**
     * OR制約の概念のリスト．
     */
    private List<Concept> _orConstraintConceptList = new ArrayList<>();

    /**
     * クラス制約概念．
     */
    private Concept _constraintConcept;

    /**
     * ロールホルダ．
     */
    private RoleHolder _roleHolder;

    /**
     * 子属性のリスト．
     */
    private List<Slot> _slotList = new ArrayList<>();

    /**
     * 親属性．
     */
    private Slot _parentSlot;

    /**
     * この属性がオーバーライドする属性．
     */
    private Slot _superSlot;

    /**
     * この属性をオーバーライドする属性のリスト．
     */
    private List<Slot> _inheritSlotList = new ArrayList<>();
}
