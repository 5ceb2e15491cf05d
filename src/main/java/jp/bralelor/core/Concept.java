package jp.bralelor.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Conceptは，オントロジに定義される概念を表します．
 */
public class Concept extends HozoObject {

    /**
     * 指定のオントロジに属する概念を生成します．
     * @param ontology オントロジ
     */
    public Concept(Ontology ontology) {
        _ontology = ontology;
    }

    /**
     * この概念の属するオントロジを取得します．
     * @return オントロジ
     */
    public Ontology getOntology() {
        return _ontology;
    }

    /**
     * この概念が個体(インスタンス)の場合はtrueを返します．
     * @return 個体の場合はtrue
     */
    public boolean isUnique() {
        return _unique;
    }

    /**
     * この概念が個体かどうかを設定します．
     * @param unique 個体の場合はtrue
     */
    public void setUnique(boolean unique) {
        _unique = unique;
    }

    /**
     * is-a関係の上位概念を取得します．最上位の概念ではnullとなります．
     * @return 上位概念
     */
    public Concept getUpperConcept() {
        return _upperConcept;
    }

    /**
     * is-a関係の上位概念を設定します．
     * @param upperConcept 上位概念
     */
    public void setUpperConcept(Concept upperConcept) {
        _upperConcept = upperConcept;
    }

    /**
     * 副ラベルを取得します．
     * @return 副ラベル
     */
    public String getSubLabel() {
        return _subLabel;
    }

    /**
     * 副ラベルを設定します．
     * @param subLabel 副ラベル
     */
    public void setSubLabel(String subLabel) {
        // null becomes "" so getLangLabel can call length() without a null check.
        _subLabel = (subLabel == null) ? "" : subLabel;
    }

    /**
     * オントロジが副言語表示の場合で副ラベルがある場合は副ラベルを，それ以外はラベルを返します．
     * @return 表示言語のラベル
     */
    public String getLangLabel() {
        // Falls back to the main label when the ontology is missing, sub-language display is off,
        // or the sub-label is empty.
        if (_ontology != null && _ontology.isSubLang() && _subLabel.length() > 0) {
            return _subLabel;
        }
        return getLabel();
    }

    /**
     * 属性を持つ場合はtrueを返します．
     * @return 属性を持つ場合はtrue
     */
    public boolean hasSlots() {
        return !_slotList.isEmpty();
    }

    /**
     * 属性のリスト(継承した属性を含む)を取得します．
     * @return 属性のリスト
     */
    public List<Slot> getSlotList() {
        // Returns the live list; additions through it change what hasSlots reports.
        return _slotList;
    }

    /**
     * 指定の概念がこの概念の先祖概念(この概念自身は含まない)の場合はtrueを返します．
     * @param concept 概念
     * @return 先祖概念の場合はtrue
     */
    public boolean isDescendantConcept(Concept concept) {
        // Walks upward from the parent and stops at the top (null) or on meeting this concept
        // again, so a loop back through it ends. A concept is never its own ancestor here.
        for (Concept c = getUpperConcept(); c != null && c != this; c = c.getUpperConcept()) {
            if (c == concept) {
                return true;
            }
        }
        return false;
    }

    /**
     * オントロジ．
     */
    private Ontology _ontology;

    /**
     * 上位概念．
     */
    private Concept _upperConcept;

    /**
     * 個体フラグ．
     */
    private boolean _unique;

    /**
     * 副ラベル．
     */
    private String _subLabel = "";

    /**
     * 属性のリスト．
     */
    private List<Slot> _slotList = new ArrayList<>();
}
