package jp.bralelor.core.util;

import jp.bralelor.core.HozoObject;

/**
 * GraphicObjectは，HozoObjectを表示する図形オブジェクトです．選択状態を持ちます．
 */
public class GraphicObject {

    /**
     * 指定のHozoObjectを表す図形オブジェクトを生成します．
     * @param hozoObject 表示するオブジェクト(なしの場合はnull)
     */
    public GraphicObject(HozoObject hozoObject) {
        // May be null when the figure shows no object; getHozoObject then returns null.
        _hozoObject = hozoObject;
    }

    /**
     * この図形が表すオブジェクトを取得します．
     * @return 表示するオブジェクト
     */
    public HozoObject getHozoObject() {
        return _hozoObject;
    }

    /**
     * 選択されている場合はtrueを返します．
     * @return 選択されている場合はtrue
     */
    public boolean isSelected() {
        // False until setSelected(true) is called, since boolean fields start false.
        return _selected;
    }

    /**
     * 選択状態を設定します．
     * @param selected 選択する場合はtrue
     */
    public void setSelected(boolean selected) {
        _selected = selected;
    }

    /**
     * 表示するオブジェクト．
     */
    private HozoObject _hozoObject;

    /**
     * 選択フラグ．
     */
    private boolean _selected;
}
