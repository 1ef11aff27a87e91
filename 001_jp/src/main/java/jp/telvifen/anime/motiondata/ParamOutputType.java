/*
 * Lists the parameter output modes, each with a translated label shown in the combo box and an int
 * code used for storing the choice. fromCode maps a stored code back to a constant by searching
 * VALUES, and returns KEY, the default, when no constant matches.
 */
package jp.telvifen.anime.motiondata;

import a.Translator;

/**
 * パラメータデータの出力モード
 * 
 */
public enum ParamOutputType {

    NONE(Translator.tr2("CUBI-0277"), 1),
    ALL(Translator.tr2("CUBI-0278"), 2),
    VARIABLE(Translator.tr2("CUBI-0279"), 3),
    KEY(Translator.tr2("CUBI-0280"), 4),
    NOT_SHY(Translator.tr2("CUBI-0281"), 5);

    public static ParamOutputType[] VALUES =
            new ParamOutputType[] { NONE, ALL, VARIABLE, KEY, NOT_SHY };

    public static ParamOutputType DEFAULT_MODE = ParamOutputType.KEY;

    public final String label;
    public final int code;

    ParamOutputType(String label, int code) {
        this.label = label;
        this.code = code;
    }

    @Override
    public String toString() {
        return label;
    }


    public static ParamOutputType fromCode(int code) {
        for (int i = 0; i < VALUES.length; i++) {
            if (VALUES[i].code == code) {
                return VALUES[i];
            }
        }
        return DEFAULT_MODE;
    }
}
