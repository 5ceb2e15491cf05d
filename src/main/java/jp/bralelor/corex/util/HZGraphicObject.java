/*
 * Graphic object subtype that forwards the displayed object, which may be null, to the base class
 * and adds nothing else.
 */
package jp.bralelor.corex.util;

import jp.bralelor.core.HozoObject;
import jp.bralelor.core.util.GraphicObject;

/**
 * HZGraphicObjectは，HZModelの図形オブジェクトです．
 */
public class HZGraphicObject extends GraphicObject {

    /**
     * 指定のHozoObjectを表す図形オブジェクトを生成します．
     * @param hozoObject 表示するオブジェクト(なしの場合はnull)
     */
    public HZGraphicObject(HozoObject hozoObject) {
        super(hozoObject);
    }
}
