/*
 * Lists five key-shy choices, each with a label shown by toString and an id from 1 to 5 that
 * fromId looks up. Labels are resolved through Translator.tr2 once, when the enum is initialized.
 */
package jp.telvifen.anime.ctrl;

import a.Translator;

public enum KeyShyMode {
    NONE(    Translator.tr2("CUBI-0277"), 1),
        ALL(      Translator.tr2("CUBI-0282"), 2),
        VARIABLE( Translator.tr2("CUBI-0283"), 3),
        KEY(      Translator.tr2("CUBI-0284"), 4),
        NOT_SHY(  Translator.tr2("CUBI-0285"), 5);

    /**
     * Linear scan over values; an id outside 1 to 5 returns defaultValue, which is VARIABLE unless
     * reassigned.
     */
    public static KeyShyMode fromId(int toId) {
        for (int i = 0; i < values.length; i++) {
            if (values[i].id == toId) {
                return values[i];
            }
        }
        return defaultValue;
    }

    @Override
    public String toString() {
        return label;
    }


    public static KeyShyMode defaultValue = KeyShyMode.VARIABLE;

    public final String label;

    public static KeyShyMode[] values = new KeyShyMode[] { NONE, ALL, VARIABLE, KEY, NOT_SHY };

    public final int id;

    private KeyShyMode(String label, int id) {
        this.label = label;
        this.id = id;
    }
}
