/*
 * Builds and links slots: creates part-of and attribute-of child slots, turns class-constraint
 * labels into concepts, and copies or reuses slots as overrides of slots from an upper concept or
 * slot. Label lookup falls through built-in, value, species, registered and role-holder concepts,
 * ending with a new concept that no list here receives. Overrides go down a slot tree recursively,
 * each pointing at the slot it overrides, and can reuse an existing slot with the same role name
 * instead of copying.
 */
package jp.bralelor.corex.util;

import java.util.ArrayList;
import java.util.List;

import jp.bralelor.core.Concept;
import jp.bralelor.core.Ontology;
import jp.bralelor.core.Slot;
import jp.bralelor.core.SpeciesConcept;
import jp.bralelor.core.ValueConcept;
import jp.bralelor.core.literal.AnyConcept;
import jp.bralelor.corex.HZSlot;

/**
 * HZSlotUtilityは，属性の生成とオーバーライドを行うユーティリティクラスです．
 */
public class HZSlotUtility {

    /**
     * 構造スロット(p/o)を生成して指定の属性にぶら下げます．
     * @param slot 親属性
     * @param roleName ロール名
     * @param roleHolderName ロールホルダ名
     * @param strCardinality カーディナリティ
     * @param classConstLabel クラス制約概念のラベル
     * @param strConstValue 制約値
     * @return 生成した属性
     */
    public static Slot createPartOfSlot(Slot slot, String roleName, String roleHolderName,
            String strCardinality, String classConstLabel, String strConstValue) {
        // Same as the attribute-of form except for the kind string "p/o".
        return createSlotOfSlot(slot, "p/o", roleName, roleHolderName, strCardinality, classConstLabel, strConstValue);
    }

    /**
     * 定数スロット(a/o)を生成して指定の属性にぶら下げます．
     * @param slot 親属性
     * @param roleName ロール名
     * @param roleHolderName ロールホルダ名
     * @param strCardinality カーディナリティ
     * @param classConstLabel クラス制約概念のラベル
     * @param strConstValue 制約値
     * @return 生成した属性
     */
    public static Slot createAttributeOfSlot(Slot slot, String roleName, String roleHolderName,
            String strCardinality, String classConstLabel, String strConstValue) {
        return createSlotOfSlot(slot, "a/o", roleName, roleHolderName, strCardinality, classConstLabel, strConstValue);
    }

    /**
     * 指定の種類の属性を生成して親属性にぶら下げます．
     */
    private static Slot createSlotOfSlot(Slot slot, String kind, String roleName, String roleHolderName,
            String strCardinality, String classConstLabel, String strConstValue) {
        // The child depends on the same concept as its parent slot, so it sits in that concept's
        // slot tree.
        Slot child = new HZSlot(slot.getDependentConcept());
        child.getRoleConcept().setLabel(roleName);
        child.setRoleHolderName(roleHolderName);
        child.setSlotKind(kind);
        child.setSlotCardinality(strCardinality);
        child.setConstraintValue(strConstValue);
        setClassConstraint(child, classConstLabel);
        slot.addSlot(child);
        return child;
    }

    /**
     * 属性のクラス制約を設定します．"|"で連結された複数のラベルはOR制約となります．
     * @param slot 属性
     * @param label クラス制約概念のラベル
     */
    public static void setClassConstraint(Slot slot, String label) {
        // The single constraint is cleared first, so a null or empty label leaves the slot with
        // none.
        slot.setConstraintConcept(null);
        if (label == null || label.isEmpty()) {
            return;
        }
        // The pipe is escaped because split takes a regular expression; e.g. "Car | Bike" gives
        // two trimmed labels and an OR list of two concepts.
        String[] labels = label.split("\\|");
        if (labels.length > 1) {
            List<Concept> concepts = new ArrayList<>();
            for (String orLabel : labels) {
                concepts.add(getConstraintConcept(slot.getOntology(), orLabel.trim()));
            }
            slot.setOrConstraintConcept(true);
            slot.setOrConstraintConceptList(concepts);
        } else {
            // A single label is used untrimmed.
            slot.setConstraintConcept(getConstraintConcept(slot.getOntology(), label));
        }
    }

    /**
     * クラス制約のラベルを概念にします．
     * Any, 値概念, 種概念("#X"), 概念, ロールホルダの順に探し，いずれでもない場合は
     * オントロジのリストにない未定義の概念を返します．
     * @param ontology オントロジ
     * @param label ラベル
     * @return クラス制約概念
     */
    public static Concept getConstraintConcept(Ontology ontology, String label) {
        // Each call builds a new built-in or value concept instead of returning a shared one;
        // label must be non-null.
        if (label.equals("Any")) {
            return new AnyConcept(ontology);
        } else if (ontology.isValueConceptByLabel(label)) {
            return new ValueConcept(ontology, label);
        } else if (label.startsWith("#")) {
            return new SpeciesConcept(ontology, getConcept(ontology, label.substring(1)));
        }
        Concept concept = ontology.getConceptByLabel(label);
        if (concept == null) {
            // Role holder names are tried only when no concept carries the label.
            concept = getRoleHolder(ontology, label);
        }
        return (concept != null) ? concept : getConcept(ontology, label);
    }

    /**
     * 指定のラベルの概念を返します．見つからない場合はオントロジのリストにない未定義の概念を返します．
     * @param ontology オントロジ
     * @param label ラベル
     * @return 概念
     */
    public static Concept getConcept(Ontology ontology, String label) {
        Concept concept = ontology.getConceptByLabel(label);
        if (concept == null) {
            // The new concept is only labelled here; this method adds it to no list.
            concept = new Concept(ontology);
            concept.setLabel(label);
        }
        return concept;
    }

    /**
     * 指定の名前のロールホルダを全ての概念の属性から探します．
     */
    private static Concept getRoleHolder(Ontology ontology, String name) {
        // Each concept type from basic through relation is scanned; the first match in that order
        // wins.
        for (int type = Ontology.BASIC_CONCEPT; type <= Ontology.RELATION_CONCEPT; type++) {
            for (Concept concept : ontology.getConcepts(type)) {
                for (Slot top : concept.getSlotList()) {
                    List<Slot> slots = top.getAllSlotList();
                    // The top slot is placed first so it is checked before its descendants.
                    slots.add(0, top);
                    for (Slot slot : slots) {
                        if (slot.getRoleHolderName().equals(name)) {
                            return slot.getRoleHolder();
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * 指定の属性の複製を，オーバーライド属性として対象の属性にぶら下げます．
     * @param target 対象の属性
     * @param superSlot オーバーライドされる属性
     * @param createSlotOfSlot 子属性もオーバーライドする場合はtrue
     * @param check 対象の属性が同じロールの子属性を持つ場合に，それを結びつける場合はtrue
     * @return オーバーライド属性
     */
    public static Slot createOverrideSlot(Slot target, Slot superSlot, boolean createSlotOfSlot, boolean check) {
        // With check, an existing child of the target with the same role is reused; without it a
        // copy is always added.
        Slot slot = check ? getSlotByRole(target.getSlotList(), superSlot) : null;
        if (slot == null) {
            slot = copySlot(superSlot, target.getDependentConcept());
            target.addSlot(slot);
        }
        return linkOverrideSlot(slot, superSlot, createSlotOfSlot, check);
    }

    /**
     * 上位概念の属性を下位概念にオーバーライドします．
     * 下位概念が同じロールの属性を持つ場合はそれを結びつけ，持たない場合は複製を加えます．
     * @param superConcept 上位概念
     * @param superSlot 上位概念の属性
     * @param targetConcept 下位概念
     * @return オーバーライド属性
     */
    public static Slot createOverrideSlot(Concept superConcept, Slot superSlot, Concept targetConcept) {
        // Always looks for a same-role slot in the subconcept and always overrides children, with
        // checking, down the whole tree.
        Slot slot = getSlotByRole(targetConcept.getSlotList(), superSlot);
        if (slot == null) {
            slot = copySlot(superSlot, targetConcept);
            targetConcept.getSlotList().add(slot);
        }
        return linkOverrideSlot(slot, superSlot, true, true);
    }

    /**
     * 指定の属性が，属性の配下(深さは問わない)にある場合はtrueを返します．
     * @param slot 属性
     * @param other 探す属性
     * @return 配下にある場合はtrue
     */
    public static boolean containsSlot(Slot slot, Slot other) {
        // Searches every depth through the full descendant list.
        return slot.getAllSlotList().contains(other);
    }

    /**
     * 属性を指定の依存概念の属性として複製します．
     */
    private static Slot copySlot(Slot superSlot, Concept concept) {
        Slot slot = new HZSlot(superSlot);
        // The copy takes the target concept as its dependent concept, so it belongs to the
        // subconcept rather than the source.
        slot.setDependentConcept(concept);
        return slot;
    }

    /**
     * オーバーライド属性を結びつけ，必要に応じて子属性もオーバーライドします．
     */
    private static Slot linkOverrideSlot(Slot slot, Slot superSlot, boolean createSlotOfSlot, boolean check) {
        // The override records its super slot whether it was newly copied or reused.
        slot.setSuperSlot(superSlot);
        if (createSlotOfSlot) {
            // Each child of the super slot gets a matching override under this slot, passing check
            // on; e.g. engine with child piston yields an engine override holding a piston
            // override. A snapshot is iterated so additions during recursion do not disturb the
            // loop.
            for (Slot child : new ArrayList<>(superSlot.getSlotList())) {
                createOverrideSlot(slot, child, true, check);
            }
        }
        return slot;
    }

    /**
     * 指定の属性と同じロールの属性を探します．
     */
    private static Slot getSlotByRole(List<Slot> slots, Slot superSlot) {
        for (Slot slot : slots) {
            // The identity test stops a slot from matching itself when it sits in the searched
            // list; the first equal role name wins.
            if (slot != superSlot && slot.getRoleName().equals(superSlot.getRoleName())) {
                return slot;
            }
        }
        return null;
    }
}
