/*
 * Finds concepts, role names and role holders whose names match a text, and basic concepts whose
 * top-level role names overlap a target's. doSearch visits each concept of the type codes
 * BASIC_CONCEPT through RELATION_CONCEPT and its slots at every depth, testing names with matches
 * and filtering by isUnder; doSearchSimilarConcept scores concepts through getRoleNames. Both take
 * the ontology as a parameter rather than the bound one, and number results from 1 in the order
 * they are added.
 */
package jp.bralelor.reasoner;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import jp.bralelor.core.Concept;
import jp.bralelor.core.HozoObject;
import jp.bralelor.core.Ontology;
import jp.bralelor.core.Slot;

/**
 * HZSearchReasonerは，オントロジの全文検索と類似概念検索を行う推論器です．
 */
public class HZSearchReasoner extends HZReasoner {

    /**
     * 概念のラベルを検索する種類．
     */
    public static final int SEARCH_CONCEPT = 1;

    /**
     * 属性のロール名を検索する種類．
     */
    public static final int SEARCH_ROLE = 2;

    /**
     * ロールホルダ名を検索する種類．
     */
    public static final int SEARCH_ROLE_HOLDER = 8;

    /**
     * テキストを検索します．
     * @param ont オントロジ
     * @param text 検索テキスト
     * @param kind 検索の種類の和(1:概念のラベル, 2:属性のロール名, 8:ロールホルダ名)
     * @param constraintLabel 制約概念のラベル．空でない場合は，その概念またはその子孫概念に属するものだけを返します
     * @param mode 0:完全一致, 1:前方一致, 2:後方一致, 3:部分一致
     * @param ignoreCase 大文字と小文字を区別しない場合はtrue
     * @return 検索の結果
     */
    public SearchReport doSearch(Ontology ont, String text, int kind, String constraintLabel, int mode, boolean ignoreCase) {
        SearchReport report = new SearchReport();
        for (int type = Ontology.BASIC_CONCEPT; type <= Ontology.RELATION_CONCEPT; type++) {
            for (Concept concept : ont.getConcepts(type)) {
                // kind is a bit set: 3 tests labels and role names but not role holders, and 4
                // sets no known bit, so nothing is found.
                if ((kind & SEARCH_CONCEPT) != 0 && matches(concept.getLabel(), text, mode, ignoreCase)) {
                    addResult(report, ont, constraintLabel, concept, concept,
                            type == Ontology.BASIC_CONCEPT ? "concept" : "relation concept");
                }
                for (Slot top : concept.getSlotList()) {
                    List<Slot> slots = top.getAllSlotList();
                    // The top slot is put in front of the returned list, which is changed in
                    // place, so it is tested before the slots under it.
                    slots.add(0, top);
                    for (Slot slot : slots) {
                        if ((kind & SEARCH_ROLE) != 0 && matches(slot.getRoleName(), text, mode, ignoreCase)) {
                            addResult(report, ont, constraintLabel, concept, slot, "role of " + concept.getLabel());
                        }
                        // An empty role holder name is never reported, even for an empty search
                        // text in exact mode.
                        if ((kind & SEARCH_ROLE_HOLDER) != 0 && !slot.getRoleHolderName().isEmpty()
                                && matches(slot.getRoleHolderName(), text, mode, ignoreCase)) {
                            // The hit is the role holder, but the constraint filter still uses the
                            // concept that owns the slot.
                            addResult(report, ont, constraintLabel, concept, slot.getRoleHolder(),
                                    "role holder of " + slot.getSlotPath());
                        }
                    }
                }
            }
        }
        return report;
    }

    /**
     * 見つかったオブジェクトの概念が制約概念の下にある場合に，結果に加えます．
     */
    private void addResult(SearchReport report, Ontology ont, String constraintLabel, Concept concept,
            HozoObject hit, String message) {
        if (isUnder(ont, concept, constraintLabel)) {
            // The count is read before the add, so indices run 1, 2, 3 without gaps, and rejected
            // hits take no number.
            report.getResultList().add(new SearchResult(hit, message, report.getResultCount() + 1));
        }
    }

    /**
     * 対象概念と類似する基本概念を検索します．
     * 類似度は，二つの概念の属性のロール名のうち共通するものの割合です(どちらも属性を持たない場合は0)．
     * @param ont オントロジ
     * @param target 対象概念のラベル
     * @param constraintLabel 制約概念のラベル．空でない場合は，その概念またはその子孫概念だけを返します
     * @param threshold 類似度のしきい値
     * @param sorted 類似度の高い順に並べる場合はtrue, ファイル順の場合はfalse
     * @return 検索の結果(メッセージは小数点以下2桁の類似度)
     */
    public SearchReport doSearchSimilarConcept(Ontology ont, String target, String constraintLabel, double threshold, boolean sorted) {
        SearchReport report = new SearchReport();
        Concept targetConcept = ont.getConceptByLabel(target);
        // An unknown target label gives an empty report instead of an exception.
        if (targetConcept == null) {
            return report;
        }
        record Similar(Concept concept, double similarity) { }
        Set<String> targetRoles = getRoleNames(targetConcept);
        List<Similar> similar = new ArrayList<>();
        for (Concept concept : ont.getConcepts(Ontology.BASIC_CONCEPT)) {
            // The target is never scored against itself, and filtering happens before any scoring.
            if (concept == targetConcept || !isUnder(ont, concept, constraintLabel)) {
                continue;
            }
            Set<String> all = getRoleNames(concept);
            Set<String> shared = new HashSet<>(all);
            shared.retainAll(targetRoles);
            all.addAll(targetRoles);
            // shared is taken before all is widened to the union. Example: target {engine, seat,
            // driver} and candidate {engine, seat, wheel} share 2 of 4 names, so similarity is
            // 0.50; two slotless concepts score 0 rather than dividing by zero.
            double similarity = all.isEmpty() ? 0.0 : (double) shared.size() / all.size();
            // The threshold is inclusive, so 0 keeps every candidate, even ones that share
            // nothing.
            if (similarity >= threshold) {
                similar.add(new Similar(concept, similarity));
            }
        }
        if (sorted) {
            // List.sort is stable, so equal scores keep the ontology's order.
            similar.sort(Comparator.comparingDouble(Similar::similarity).reversed());
        }
        for (Similar s : similar) {
            // Locale.ROOT fixes the decimal point, so 2/3 prints as "similarity 0.67" whatever the
            // default locale.
            report.getResultList().add(new SearchResult(s.concept(),
                    String.format(Locale.ROOT, "similarity %.2f", s.similarity()), report.getResultCount() + 1));
        }
        return report;
    }

    /**
     * 概念の属性のロール名の集合を返します．
     */
    private Set<String> getRoleNames(Concept concept) {
        // Only top-level slots count, and repeated role names collapse to one entry.
        Set<String> roles = new HashSet<>();
        for (Slot slot : concept.getSlotList()) {
            roles.add(slot.getRoleName());
        }
        return roles;
    }

    /**
     * 制約概念のラベルが空か，概念がその制約概念またはその子孫概念の場合はtrueを返します．
     */
    private boolean isUnder(Ontology ont, Concept concept, String constraintLabel) {
        // A null or empty constraint accepts everything; a label naming no concept accepts
        // nothing, which empties the search.
        if (constraintLabel == null || constraintLabel.isEmpty()) {
            return true;
        }
        Concept constraint = ont.getConceptByLabel(constraintLabel);
        return constraint != null && (concept == constraint || concept.isDescendantConcept(constraint));
    }

    /**
     * 文字列が検索テキストに一致する場合はtrueを返します．
     */
    private boolean matches(String value, String text, int mode, boolean ignoreCase) {
        // Both sides are lower-cased with Locale.ROOT; for example "CarEngine" against "car" in
        // mode 1 becomes "carengine".startsWith("car"), which is true.
        if (ignoreCase) {
            value = value.toLowerCase(Locale.ROOT);
            text = text.toLowerCase(Locale.ROOT);
        }
        switch (mode) {
        case 1:
            return value.startsWith(text);
        case 2:
            return value.endsWith(text);
        case 3:
            return value.contains(text);
        // Any other mode, including negatives, falls back to exact match.
        default:
            return value.equals(text);
        }
    }
}
