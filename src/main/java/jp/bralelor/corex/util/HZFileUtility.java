/*
 * Takes a path, drops its folder part and, when asked, its last extension.
 */
package jp.bralelor.corex.util;

import java.io.File;

/**
 * HZFileUtilityは，ファイルのパスを扱うユーティリティクラスです．
 */
public class HZFileUtility {

    /**
     * パスからフォルダを除いたファイル名を返します．
     * @param path ファイルのパス
     * @param withExtension 拡張子を含める場合はtrue
     * @return オントロジ名
     */
    public static String getOntologyNameFromPath(String path, boolean withExtension) {
        String name = new File(path).getName();
        int index = name.lastIndexOf('.');
        // index > 0 keeps a leading dot, so ".config" stays whole while "model.xml" becomes
        // "model"; a name with no dot is returned unchanged.
        if (!withExtension && index > 0) {
            name = name.substring(0, index);
        }
        return name;
    }
}
