/*
 * Concept instance subtype that adds no state or behaviour and only passes its owning model to the
 * base constructor.
 */
package jp.bralelor.corex;

import jp.bralelor.core.ConceptInstance;
import jp.bralelor.core.Model;

/**
 * HZBasicConceptInstanceは，HZModelが生成する基礎概念インスタンスです．
 */
public class HZBasicConceptInstance extends ConceptInstance {

    /**
     * 指定のモデルに属する基礎概念インスタンスを生成します．
     * @param model モデル
     */
    public HZBasicConceptInstance(Model model) {
        super(model);
    }
}
