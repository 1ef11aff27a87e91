/*
 * Lists the four color transition modes. Each carries a translated display label, a number that
 * ColorGroup stores in XML, and a key that ColorGroupJson writes as the JSON type.
 */
package jp.telvifen.cubism.ui.avatarColorSetting;

import a.Translator;

public enum ColorTransition {

    NO_TRANSITION(Translator.tr2("CUBI-0682"), 3, "no_transition"),
    SPECIFIC_COLOR(Translator.tr2("CUBI-1745"), 0, "specific_color"),
    COLOR_LIST(Translator.tr2("CUBI-1746"), 2, "color_list"),
    HUE_SAT_CONTROL(Translator.tr2("CUBI-1747"), 1, "hue_sat");

    String label;
    String key;
    /**
     * Persisted value, distinct from the ordinal: NO_TRANSITION is declared first yet stores 3, so
     * reordering the constants does not change stored data.
     */
    int number;

    ColorTransition(String label, int number, String key) {
        this.label = label;
        this.number = number;
        this.key = key;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public String toString() {
        return label;
    }

    public int getNumber() {
        return number;
    }

    public static ColorTransition fromNumber(int number) {
        ColorTransition[] colorTransitions = values();
        // The numbers are unique, so the scan direction does not change the result; an unknown
        // number such as 7 returns null.
        for (int i = colorTransitions.length - 1; i >= 0; i--) {
            if (colorTransitions[i].number == number)
                return colorTransitions[i];
        }
        return null;
    }

    public String getKey() {
        return key;
    }
}
