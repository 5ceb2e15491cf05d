/*
 * Keeps graphic objects in the order they are added and filters them by their selection flag.
 */
package jp.bralelor.corex.util;

import java.util.ArrayList;
import java.util.List;

/**
 * HZGraphicManagerは，HZModelの図形オブジェクトを管理します．
 */
public class HZGraphicManager {

    /**
     * 図形オブジェクトを加えます．
     * @param graphicObject 図形オブジェクト
     */
    public void addGraphicObject(HZGraphicObject graphicObject) {
        _graphicObjects.add(graphicObject);
    }

    /**
     * 選択されている図形オブジェクトを登録順で取得します．
     * @return 選択されている図形オブジェクトのリスト
     */
    public List<HZGraphicObject> getSelcetedGraphicObjects() {
        // Every call scans all objects and returns a new list, so changing the result does not
        // alter the managed list; with nothing selected the list is empty.
        List<HZGraphicObject> list = new ArrayList<>();
        for (HZGraphicObject graphicObject : _graphicObjects) {
            if (graphicObject.isSelected()) {
                list.add(graphicObject);
            }
        }
        return list;
    }

    /**
     * 図形オブジェクトのリスト．
     */
    private List<HZGraphicObject> _graphicObjects = new ArrayList<>();
}
