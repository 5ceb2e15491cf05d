/*
 * Builds an ontology from a file by loading it with the chosen parser and then resolving its
 * labels.
 */
package jp.bralelor.corex;

import jp.bralelor.core.Ontology;
import jp.bralelor.corex.util.HZOntologyUtility;

/**
 * OntologyFactoryは，オントロジファイルからオントロジを生成します．
 */
public class OntologyFactory {

    /**
     * 指定のファイルからオントロジを読み込みます．
     * 読み込みに失敗した場合はメッセージを表示し，読み込めたところまでのオントロジを返します．
     * @param path オントロジファイルのパス
     * @param parser HZModel.DOM_PARSER(0) または HZModel.SAX_PARSER(1)
     * @return オントロジ
     */
    public static Ontology createHZOntology(String path, int parser) {
        HZOntologyUtility utility = new HZOntologyUtility(path);
        try {
            utility.loadOntology(parser);
        } catch (Exception e) {
            // A failure is printed only by its exception class, and loading stops there; the
            // concepts read so far are still completed and returned.
            System.out.println("[error:OntologyFactory.createHZOntology()]:"
                    + e.getClass().toString());
        }
        return utility.completeOntology();
    }
}
