/*
 * Builds trees of TransitionResult nodes that start at a concept found by label and follow upper
 * concepts, sub concepts, slot role concepts or class constraints, or finds the shortest chain of
 * such links between two concepts by breadth-first search. Every public method starts from
 * createReport, which throws on an unknown label, and grows the tree through addChild, which also
 * records each reached object once in the root's object list. The super, sub and constraint walks
 * check isOnPath before expanding a concept, so a cycle shows the repeated concept once and stops
 * there. All methods are static and share no state between calls.
 */
package jp.bralelor.reasoner;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.bralelor.core.Concept;
import jp.bralelor.core.HozoObject;
import jp.bralelor.core.Ontology;
import jp.bralelor.core.Slot;

/**
 * HZTransitionReasonerは，概念の上下関係，ロール，クラス制約をたどる探索推論器です．
 * 結果は，問い合わせた概念を根(深さ0)とし，たどったリンクをラベルとする節点の木となります．
 */
public class HZTransitionReasoner extends HZReasoner {

    /**
     * 上位概念へのリンクのラベル．
     */
    public static final String IS_A = "is-a";

    /**
     * 下位概念へのリンクのラベル．
     */
    public static final String SUPER_OF = "super-of";

    /**
     * 上位概念を取得します．
     * @param ont オントロジ
     * @param label 概念のラベル
     * @param recursive 最上位までたどる場合はtrue
     * @return 探索の結果
     * @throws IllegalArgumentException ラベルを持つ概念がない場合
     */
    public static TransitionReport getSuperConceptsByLabel(Ontology ont, String label, boolean recursive) {
        TransitionReport report = createReport(ont, label);
        // The root serves both as the first node to expand and as the collector of found objects.
        addSuperConcepts(report.getResult(), report.getResult(), recursive);
        return report;
    }

    /**
     * 結果の木の各葉の上位概念を加えます．
     * @param report 探索の結果
     * @param recursive 最上位までたどる場合はtrue
     * @return 上位概念を加えた探索の結果
     */
    public static TransitionReport getSuperConceptsInReport(TransitionReport report, boolean recursive) {
        for (ReasonerResult result : report.getResultList()) {
            // The cast relies on each listed result being a tree root, which is what
            // TransitionReport's constructor adds.
            TransitionResult root = (TransitionResult) result;
            // getLeaves builds its list before any node is added, so new nodes are not expanded
            // again in this pass; a root with no children is its own leaf.
            for (TransitionResult leaf : getLeaves(root)) {
                addSuperConcepts(leaf, root, recursive);
            }
        }
        return report;
    }

    /**
     * 下位概念を取得します．
     * @param ont オントロジ
     * @param label 概念のラベル
     * @param recursive 下位概念の下位概念もたどる場合はtrue
     * @return 探索の結果
     * @throws IllegalArgumentException ラベルを持つ概念がない場合
     */
    public static TransitionReport getSubConceptsByLabel(Ontology ont, String label, boolean recursive) {
        TransitionReport report = createReport(ont, label);
        addSubConcepts(ont, report.getResult(), report.getResult(), recursive);
        return report;
    }

    /**
     * 概念の属性のロール概念を，属性の種類をラベルとして取得します．
     * @param ont オントロジ
     * @param label 概念のラベル
     * @param kind 属性の種類("p/o", "a/o", "p/i", ""は全て)
     * @param recursive 属性の属性のロール概念も親の節点の下に加える場合はtrue
     * @return 探索の結果
     * @throws IllegalArgumentException ラベルを持つ概念がない場合
     */
    public static TransitionReport getRoleConceptsByLabel(Ontology ont, String label, String kind, boolean recursive) {
        TransitionReport report = createReport(ont, label);
        addRoleConcepts(report.getResult(), report.getResult(), getConcept(report).getSlotList(), kind, recursive);
        return report;
    }

    /**
     * 概念の属性のクラス制約概念を，ロール名をラベルとして取得します．
     * 根からの経路上にすでにある概念は，表示しますがそれ以上たどりません．
     * @param ont オントロジ
     * @param label 概念のラベル
     * @param kind 属性の種類("p/o", "a/o", "p/i", ""は全て)
     * @param slotsOfSlots 属性の属性も加える場合はtrue
     * @param recursive クラス制約概念の属性もたどる場合はtrue
     * @return 探索の結果
     * @throws IllegalArgumentException ラベルを持つ概念がない場合
     */
    public static TransitionReport getConstraintConceptsByLabel(Ontology ont, String label, String kind,
            boolean slotsOfSlots, boolean recursive) {
        TransitionReport report = createReport(ont, label);
        addConstraintConcepts(report.getResult(), report.getResult(), getConcept(report).getSlotList(), kind,
                slotsOfSlots, recursive);
        return report;
    }

    /**
     * 概念aから概念bへの最短のリンクの連鎖を取得します．
     * リンクは，上位概念("is-a")，下位概念("super-of")，属性のクラス制約概念(ロール名)とその逆("ロール名 of")です．
     * 連鎖がない場合は根のみとなります．
     * @param ont オントロジ
     * @param labelA 概念aのラベル
     * @param labelB 概念bのラベル
     * @return 探索の結果(各段の節点は前の段の節点の子)
     * @throws IllegalArgumentException ラベルを持つ概念がない場合
     */
    public static TransitionReport checkRelevanceOfConceptsByLabel(Ontology ont, String labelA, String labelB) {
        TransitionReport report = createReport(ont, labelA);
        Concept start = getConcept(report);
        // The second report is built only to check labelB and fetch its concept; an unknown label
        // throws here.
        Concept goal = getConcept(createReport(ont, labelB));
        Map<Concept, Concept> previous = new HashMap<>();
        Map<Concept, String> links = new HashMap<>();
        Deque<Concept> queue = new ArrayDeque<>();
        // previous maps each reached concept to the one it was first reached from; start maps to
        // itself to mark it visited.
        previous.put(start, start);
        queue.add(start);
        // Testing for goal in previous ends the search as soon as goal is discovered, and
        // breadth-first order makes that chain the shortest. If start and goal are the same
        // concept, the loop never runs and the report keeps only the root.
        while (!queue.isEmpty() && !previous.containsKey(goal)) {
            Concept concept = queue.poll();
            for (Map.Entry<Concept, String> link : getLinks(ont, concept)) {
                // Only the first discovery counts, so among equally short chains the one found
                // first wins, following queue order and the getLinks order is-a, super-of,
                // constraint, reverse.
                if (!previous.containsKey(link.getKey())) {
                    previous.put(link.getKey(), concept);
                    links.put(link.getKey(), link.getValue());
                    queue.add(link.getKey());
                }
            }
        }
        List<Concept> chain = new ArrayList<>();
        // Walks back from goal; if goal was never reached it has no entry, the loop does not run,
        // and the report shows the root alone.
        for (Concept c = goal; c != start && previous.containsKey(c); c = previous.get(c)) {
            // Inserting at the front puts the chain in start-to-goal order.
            chain.add(0, c);
        }
        TransitionResult node = report.getResult();
        for (Concept c : chain) {
            // Each new node becomes the parent of the next, so the tree is a single path; for
            // example Car, then CarEngine by "engine", then Piston by "piston" gives depths 0, 1
            // and 2.
            node = addChild(node, report.getResult(), c, links.get(c));
        }
        return report;
    }

    /**
     * 概念から一歩でたどれる概念とリンクのラベルを返します．
     */
    private static List<Map.Entry<Concept, String>> getLinks(Ontology ont, Concept concept) {
        // Links go both ways, so the search can climb, descend, follow a constraint, or step back
        // to a concept whose slot uses this one.
        List<Map.Entry<Concept, String>> links = new ArrayList<>();
        if (concept.getUpperConcept() != null) {
            links.add(Map.entry(concept.getUpperConcept(), IS_A));
        }
        // Sub concepts are found by scanning for concepts whose upper concept is this one,
        // compared by identity.
        for (Concept other : getAllConcepts(ont)) {
            if (other.getUpperConcept() == concept) {
                links.add(Map.entry(other, SUPER_OF));
            }
        }
        for (Slot slot : getAllSlots(concept)) {
            if (slot.getConstraintConcept() != null) {
                links.add(Map.entry(slot.getConstraintConcept(), slot.getRoleName()));
            }
        }
        // Reverse links come from any slot of any concept, at any depth, whose constraint is this
        // concept, labelled with the role name plus " of".
        for (Concept other : getAllConcepts(ont)) {
            for (Slot slot : getAllSlots(other)) {
                if (slot.getConstraintConcept() == concept) {
                    links.add(Map.entry(other, slot.getRoleName() + " of"));
                }
            }
        }
        return links;
    }

    /**
     * 基本概念と関係概念の全てを返します．
     */
    private static List<Concept> getAllConcepts(Ontology ont) {
        // Copying first keeps the ontology's basic list from gaining the relation concepts.
        List<Concept> concepts = new ArrayList<>(ont.getConcepts(Ontology.BASIC_CONCEPT));
        concepts.addAll(ont.getConcepts(Ontology.RELATION_CONCEPT));
        return concepts;
    }

    /**
     * 概念の全ての深さの属性を返します．
     */
    private static List<Slot> getAllSlots(Concept concept) {
        List<Slot> slots = new ArrayList<>();
        for (Slot slot : concept.getSlotList()) {
            slots.add(slot);
            slots.addAll(slot.getAllSlotList());
        }
        return slots;
    }

    /**
     * 節点の上位概念を加えます．
     */
    private static void addSuperConcepts(TransitionResult node, TransitionResult root, boolean recursive) {
        // The cast requires the node's object to be a Concept.
        Concept upper = ((Concept) node.getHozoObject()).getUpperConcept();
        if (upper != null) {
            TransitionResult child = addChild(node, root, upper, IS_A);
            // The check is against node's path, so a repeated concept is still added but not
            // expanded. Example: with A is-a B and B is-a A, starting at A gives A, B, A and
            // stops.
            if (recursive && !isOnPath(node, upper)) {
                addSuperConcepts(child, root, true);
            }
        }
    }

    /**
     * 節点の下位概念を加えます．
     */
    private static void addSubConcepts(Ontology ont, TransitionResult node, TransitionResult root, boolean recursive) {
        for (Concept concept : getAllConcepts(ont)) {
            if (concept.getUpperConcept() == node.getHozoObject()) {
                TransitionResult child = addChild(node, root, concept, SUPER_OF);
                if (recursive && !isOnPath(node, concept)) {
                    addSubConcepts(ont, child, root, true);
                }
            }
        }
    }

    /**
     * 属性のロール概念を加えます．
     */
    private static void addRoleConcepts(TransitionResult node, TransitionResult root, List<Slot> slots, String kind,
            boolean recursive) {
        for (Slot slot : slots) {
            // An empty kind accepts every slot; otherwise the kind string must match exactly.
            if (kind.isEmpty() || kind.equals(slot.getSlotKind())) {
                TransitionResult child = addChild(node, root, slot.getRoleConcept(), slot.getSlotKind());
                if (recursive) {
                    // Nested roles hang under their parent role's node, and the slots of a skipped
                    // slot are never visited.
                    addRoleConcepts(child, root, slot.getSlotList(), kind, true);
                }
            }
        }
    }

    /**
     * 属性のクラス制約概念を加えます．
     */
    private static void addConstraintConcepts(TransitionResult node, TransitionResult root, List<Slot> slots,
            String kind, boolean slotsOfSlots, boolean recursive) {
        for (Slot slot : slots) {
            Concept constraint = slot.getConstraintConcept();
            // A slot without a constraint, or of another kind, is skipped together with all slots
            // nested in it.
            if (constraint == null || !(kind.isEmpty() || kind.equals(slot.getSlotKind()))) {
                continue;
            }
            TransitionResult child = addChild(node, root, constraint, slot.getRoleName());
            if (slotsOfSlots) {
                // Nested slots of the same slot hang under the constraint's node; slotsOfSlots
                // stays true for deeper levels and recursive passes through unchanged.
                addConstraintConcepts(child, root, slot.getSlotList(), kind, true, recursive);
            }
            if (recursive && !isOnPath(node, constraint)) {
                // The constraint concept's own slots are expanded only if that concept is not
                // already on the path from node to the root.
                addConstraintConcepts(child, root, constraint.getSlotList(), kind, slotsOfSlots, true);
            }
        }
    }

    /**
     * 子の節点を加え，根の関連オブジェクトのリストにそのオブジェクトを加えます．
     */
    private static TransitionResult addChild(TransitionResult node, TransitionResult root, HozoObject object, String label) {
        TransitionResult child = new TransitionResult(object, label, node);
        node.getChildResultList().add(child);
        // contains uses equals, so the root's list keeps each object once, in the order first
        // reached.
        if (!root.getHozoObjectList().contains(object)) {
            root.getHozoObjectList().add(object);
        }
        return child;
    }

    /**
     * オブジェクトが節点から根までの経路上にある場合はtrueを返します．
     */
    private static boolean isOnPath(TransitionResult node, HozoObject object) {
        for (TransitionResult n = node; n != null; n = n.getParentResult()) {
            if (n.getHozoObject() == object) {
                return true;
            }
        }
        return false;
    }

    /**
     * 木の葉の節点を返します．
     */
    private static List<TransitionResult> getLeaves(TransitionResult node) {
        List<TransitionResult> leaves = new ArrayList<>();
        if (node.getChildResultList().isEmpty()) {
            leaves.add(node);
        }
        for (TransitionResult child : node.getChildResultList()) {
            leaves.addAll(getLeaves(child));
        }
        return leaves;
    }

    /**
     * 指定のラベルの概念を根とする結果を生成します．
     */
    private static TransitionReport createReport(Ontology ont, String label) {
        Concept concept = ont.getConceptByLabel(label);
        if (concept == null) {
            throw new IllegalArgumentException("no concept has the label \"" + label + "\"");
        }
        // The root has an empty label and no parent, and therefore depth 0.
        return new TransitionReport(new TransitionResult(concept, "", null));
    }

    /**
     * 結果の根の概念を返します．
     */
    private static Concept getConcept(TransitionReport report) {
        return (Concept) report.getResult().getHozoObject();
    }
}
