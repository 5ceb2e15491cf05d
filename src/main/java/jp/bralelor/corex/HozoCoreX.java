package jp.bralelor.corex;

/**
 * HozoCoreX クラスは，HozoCoreXのメインクラスとなります．
 */
public class HozoCoreX {

    /**
     * 名称を示します．
     */
    public static final String VERSION_INFO_NAME
            = "HozoCore eXtended edition";

    /**
     * バージョン情報を示します．
     */
    public static final String VERSION_INFO_VERSION
            = "Version 1.1.14 alpha (2012/01/28)";

    /**
     * 著作権情報を示します．
     */
    public static final String VERSION_INFO_RIGHTS
            = "Copyright (C) 2008-2011, Alpha Group, Example Corp. and Beta Group. All rights reserved.";

    /**
     * URLを示します．
     */
    public static final String VERSION_INFO_URL
            = "http://www.alpha-group.example/";

    /**
     * 著作権情報を示します．
     */
    public static final String VERSION_INFO_CONTENT_EN
            = "Copyright (C) 2008-2011, Alpha Group, Example Corp. and Beta Group. All rights reserved.";

    /**
     * 著作権情報を示します．
     */
    public static final String VERSION_INFO_CONTENT_JA
            = "本ソフトウェアの著作権は，アルファ・グループ，サンプル株式会社，およびベータ・グループが共同で保有しております．"
                + "本ソフトウェアを使用して起こったいかなる損害も作者は一切の責任を負いません．"
                + "本ソフトウェアの全部または一部を無断で複製したり，"
                + "無断で複製物を頒布すると，著作権の侵害となりますのでご注意ください．";

    /**
     * 名称・バージョンと著作権情報を表示します．
     */
    public static void main(String[] args){

        // The name and version are joined by a single space on one output line.
        System.out.println(HozoCoreX.VERSION_INFO_NAME + " "
                + HozoCoreX.VERSION_INFO_VERSION);
        System.out.println(HozoCoreX.VERSION_INFO_CONTENT_EN);
    }
}
