/*
 * Lists the parts visibility output modes, each with a translated label for display and an int
 * code for the store. The codes 1 to 5 follow declaration order, and fromCode searches VALUES, so
 * code 5 gives NOT_SHY while 0 or 6 gives the default KEY.
 */
package jp.telvifen.anime.motiondata;

import a.Translator;

/**
 *  パーツ表示の出力モード
 * 
 */
public enum PartsVisibleType {

    NONE(Translator.tr2("CUBI-0277"), 1),
    ALL(Translator.tr2("CUBI-0282"), 2),
    VARIABLE(Translator.tr2("CUBI-0283"), 3),
    KEY(Translator.tr2("CUBI-0284"), 4),
    NOT_SHY(Translator.tr2("CUBI-0285"), 5);

    public static PartsVisibleType[] VALUES =
            new PartsVisibleType[] { NONE, ALL, VARIABLE, KEY, NOT_SHY };

    public static PartsVisibleType DEFAULT_MODE = PartsVisibleType.KEY;


    public final String label;
    public final int code;

    PartsVisibleType(String label, int code) {
        this.label = label;
        this.code = code;
    }

    @Override
    public String toString() {
        return label;
    }
    
    public static PartsVisibleType fromCode(int code) {
        for (int i = 0; i < VALUES.length; i++) {
            if (VALUES[i].code == code) {
                return VALUES[i];
            }
        }
        return DEFAULT_MODE;
    }
}
