package a;

import java.util.HashMap;
import java.util.Locale;

import resources.CubismProtoRes;
import i18n.LicenseTextTable;
import jp.lanlanex.util.DebugUtil;

public class Translator {
    /**
     * Loaded on first use and kept from then on.
     */
    static HashMap table;
    /**
     * -1 means not yet computed. 1 selects the second column of LicenseTextTable.entries for "ja", 0
     * the first for any other language. The locale is read only once, so later changes are not
     * seen.
     */
    static int langIndex = -1;

    public static String tr2(String key) {
        if (table == null) {
            table = I18nLoader.loadTable(CubismProtoRes.getResourceBase(), "i18n/I18N_cn_cubism_proto");
        }

        String s = (String) table.get(key);
        if (s != null) {
            return s;
        }

        // Fall back to the library tables.
        if (s == null) {
            s = CoreStrings.lookup(key);
        }
        if (s == null || s.isEmpty()) {
            s = DesignStrings.lookup(key);
        }
        if (s == null || s.isEmpty()) {
            s = ImageStrings.lookup(key);
        }
        if (s == null || s.isEmpty()) {
            s = MovieStrings.lookup(key);
        }
        if (s == null || s.isEmpty()) {
            s = FlashStrings.lookup(key);
        }

        // A missing key is an error only in developer mode. Otherwise "" is returned.
        if (s == null && DebugUtil.isDeveloperMode()) {
            throw new RuntimeException(new StringBuilder().append("text not found : tr(").append(key).append(")")
                    .toString());
        }

        return s == null ? "" : s;
    }

    static void initLangIndex() {
        String lang = Locale.getDefault().getLanguage();
        if ("ja".equals(lang)) {
            langIndex = 1;
        } else {
            langIndex = 0;
        }
    }

    public static String trx2(int key) {
        if (langIndex < 0) {
            initLangIndex();
        }

        if (key >= LicenseTextTable.entries.length) {
            throw new RuntimeException(new StringBuilder().append("illegal state _ trx(").append(key)
                    .append(") not supported.").toString());
        }
        String[] e = LicenseTextTable.entries[key];
        // Rows shorter than the language index are logged and answered with their first column.
        if (langIndex < e.length) {
            return e[langIndex];
        }

        System.err.printf(new StringBuilder()
                .append("not supported lang[%d] for trx(%d)")
                .append("\t\t\t\t\t@@I18N_cn_cubism_proto\n")
                .toString(), Integer.valueOf(langIndex), Integer.valueOf(key));

        return e[0];
    }
}
