/*
 * Concept instance for role concepts; it adds no state beyond ConceptInstance.
 */
package jp.bralelor.core;

/**
 * RoleConceptInstanceは，ロール概念のインスタンスを表します．
 */
public class RoleConceptInstance extends ConceptInstance {

    /**
     * 指定のモデルに属するロール概念インスタンスを生成します．
     * @param model モデル
     */
    public RoleConceptInstance(Model model) {
        super(model);
    }
}
