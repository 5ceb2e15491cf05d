package jp.bralelor.core;

/**
 * HozoModelObjectは，モデルを構成する全てのオブジェクト(インスタンス)の基底クラスとなります．
 */
public abstract class HozoModelObject extends HozoObject {

    /**
     * モデルから削除される前の登録位置を取得します．
     * @return 登録位置．未設定の場合は-1
     */
    public int getIndex() {
        return _index;
    }

    /**
     * 登録位置を設定します．
     * @param index 登録位置(未設定は-1)
     */
    public void setIndex(int index) {
        // The value is stored as given; -1 means unset and matches the initial value.
        _index = index;
    }

    /**
     * 登録位置．
     */
    private int _index = -1;
}
