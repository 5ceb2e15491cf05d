/*
 * Role concept instance subtype that only forwards its owning model to the base constructor and
 * adds no state or behaviour.
 */
package jp.bralelor.corex;

import jp.bralelor.core.Model;
import jp.bralelor.core.RoleConceptInstance;

/**
 * HZRoleConceptInstanceは，HZModelとHZSlotInstanceが生成するロール概念インスタンスです．
 */
public class HZRoleConceptInstance extends RoleConceptInstance {

    /**
     * 指定のモデルに属するロール概念インスタンスを生成します．
     * @param model モデル
     */
    public HZRoleConceptInstance(Model model) {
        super(model);
    }
}
