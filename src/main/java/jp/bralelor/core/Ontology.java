/*
 * Keeps basic and relation concepts in two ordered lists, selected by the type codes 2 and 3, and
 * answers label lookups over them with basic concepts first. Value-concept labels are a fixed
 * built-in set, checked without touching the concept lists. A sub-language flag tells concepts and
 * slots whether to show their sub labels.
 */
package jp.bralelor.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Ontologyは，基本概念と関係概念からなるオントロジを表します．
 */
public class Ontology {

    /**
     * 基本概念を示す概念の種類．
     */
    public static final int BASIC_CONCEPT = 2;

    /**
     * 関係概念を示す概念の種類．
     */
    public static final int RELATION_CONCEPT = 3;

    /**
     * 値概念のラベル．
     */
    private static final List<String> VALUE_CONCEPT_LABELS = List.of(
            "string", "integer", "float", "boolean", "number", "decimal", "date", "time");

    /**
     * 読み込み元のパスを取得します．
     * @return 読み込み元のパス
     */
    public String getSource() {
        return _source;
    }

    /**
     * 読み込み元のパスを設定します．
     * @param source 読み込み元のパス
     */
    public void setSource(String source) {
        _source = source;
    }

    /**
     * 指定の種類の概念のリストをファイル順で取得します．
     * @param type 2:基本概念, 3:関係概念
     * @return 概念のリスト(その他の種類では空のリスト)
     */
    public List<Concept> getConcepts(int type) {
        if (type == BASIC_CONCEPT) {
            // The live list is returned, so changes made through it change this ontology.
            return _basicConcepts;
        } else if (type == RELATION_CONCEPT) {
            return _relationConcepts;
        }
        // Any other code, such as 1, gets a fresh empty list on each call, so additions to it are
        // discarded.
        return new ArrayList<>();
    }

    /**
     * 指定のラベルを持つ概念を，基本概念，関係概念の順で探します．
     * @param label ラベル
     * @return 概念．見つからない場合はnull
     */
    public Concept getConceptByLabel(String label) {
        // Iterates type 2, then 3; the first exact, case-sensitive label match wins, so a basic
        // concept shadows a relation concept with the same label.
        for (int type = BASIC_CONCEPT; type <= RELATION_CONCEPT; type++) {
            for (Concept concept : getConcepts(type)) {
                if (concept.getLabel().equals(label)) {
                    return concept;
                }
            }
        }
        return null;
    }

    /**
     * 指定のラベルが値概念のラベルの場合はtrueを返します．
     * @param label ラベル
     * @return 値概念のラベルの場合はtrue
     */
    public boolean isValueConceptByLabel(String label) {
        // Case-sensitive: "string" matches and "String" does not; a null label throws
        // NullPointerException because List.of lists reject null in contains.
        return VALUE_CONCEPT_LABELS.contains(label);
    }

    /**
     * 副言語(副ラベル)で表示する場合はtrueを返します．
     * @return 副言語で表示する場合はtrue
     */
    public boolean isSubLang() {
        return _subLang;
    }

    /**
     * 副言語(副ラベル)で表示するかどうかを設定します．
     * @param subLang 副言語で表示する場合はtrue
     */
    public void setSubLang(boolean subLang) {
        _subLang = subLang;
    }

    /**
     * 読み込み元のパス．
     */
    private String _source = "";

    /**
     * 基本概念のリスト．
     */
    private List<Concept> _basicConcepts = new ArrayList<>();

    /**
     * 関係概念のリスト．
     */
    private List<Concept> _relationConcepts = new ArrayList<>();

    /**
     * 副言語フラグ．
     */
    private boolean _subLang;
}
