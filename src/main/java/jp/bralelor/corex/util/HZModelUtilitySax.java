/*
 * Reads a model file by streaming it through a SAX parser into the shared model handler, using a
 * configurable load mode.
 */
package jp.bralelor.corex.util;

import java.io.File;

import javax.xml.parsers.SAXParserFactory;

import jp.bralelor.core.Model;
import jp.bralelor.corex.HZModel;

/**
 * HZModelUtilitySaxは，SAXパーサでモデルファイルを読み込むクラスです．
 */
public class HZModelUtilitySax {

    /**
     * 読み込みモードを設定します．
     * @param mode 0:ファイルの示すオントロジを読み込む(既定), 1:モデルの参照オントロジを用いる
     */
    public void setLoadMode(int mode) {
        _loadMode = mode;
    }

    /**
     * モデルのソースのファイルからモデルデータを読み込みます．
     * @param model 読み込むモデル(HZModel)
     * @throws Exception 読み込みに失敗した場合
     */
    public void loadModelData(Model model) throws Exception {
        // The SAX parser calls endDocument itself, so constraint ids get resolved without an extra
        // call; parse errors reach the caller.
        SAXParserFactory.newInstance().newSAXParser().parse(new File(model.getSource()),
                new HZModelHandler(model, _loadMode, HZModel.SAX_PARSER));
    }

    /**
     * 読み込みモード．
     */
    private int _loadMode;
}
