package jp.bralelor.core;

/**
 * HozoObjectは，オントロジとモデルを構成する全てのオブジェクトの基底クラスとなります．
 * 文字列の値はnullとならず，未設定の場合は空文字列となります．
 */
public abstract class HozoObject {

    /**
     * IDを取得します．
     * @return ID
     */
    public String getId() {
        return _id;
    }

    /**
     * IDを設定します．
     * @param id ID
     */
    public void setId(String id) {
        // Every setter here maps null to "", and the fields start as "", so the getters never
        // return null.
        _id = (id == null) ? "" : id;
    }

    /**
     * ラベルを取得します．
     * @return ラベル
     */
    public String getLabel() {
        return _label;
    }

    /**
     * ラベルを設定します．
     * @param label ラベル
     */
    public void setLabel(String label) {
        _label = (label == null) ? "" : label;
    }

    /**
     * 説明を取得します．
     * @return 説明
     */
    public String getDescription() {
        return _description;
    }

    /**
     * 説明を設定します．
     * @param description 説明
     */
    public void setDescription(String description) {
        _description = (description == null) ? "" : description;
    }

    /**
     * ID．
     */
    private String _id = "";

    /**
     * ラベル．
     */
    private String _label = "";

    /**
     * 説明．
     */
    private String _description = "";
}
