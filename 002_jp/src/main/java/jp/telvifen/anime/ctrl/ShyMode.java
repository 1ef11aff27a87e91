/*
 * Lists five shy choices, each with a translated label returned by toString and an id from 1 to 5.
 * Labels are fetched through Translator.tr2 once, at enum initialization.
 */
package jp.telvifen.anime.ctrl;

import a.Translator;

public enum ShyMode {
    NONE(    Translator.tr2("CUBI-0277"), 1),
            ALL(      Translator.tr2("CUBI-0278"), 2),
            VARIABLE( Translator.tr2("CUBI-0279"), 3),
            KEY(      Translator.tr2("CUBI-0280"), 4),
            NOT_SHY(  Translator.tr2("CUBI-0281"), 5);

        /**
         * Returns the constant whose id matches, or defaultValue for any other id.
         */
        public static ShyMode fromId(int toId) {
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


        /**
         * Public and non-final, so any caller can change what fromId returns for unknown ids.
         */
        public static ShyMode defaultValue = ShyMode.VARIABLE;

        public final String label;

        public static ShyMode[] values = new ShyMode[] { NONE, ALL, VARIABLE, KEY, NOT_SHY };

        public final int id;

        private ShyMode(String label, int id) {
            this.label = label;
            this.id = id;
        }
}
