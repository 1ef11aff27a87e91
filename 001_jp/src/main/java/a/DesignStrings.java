/*
 * Loads the i18n/I18N_cn_lib_design table on the first lookup and returns a key's text, or an
 * empty string when the key is absent.
 */
package a;

import java.util.HashMap;

import resources.DesignLibRes;

public class DesignStrings {
    static HashMap table;

    public static String lookup(String key) {
        if (table == null) {
            table = I18nLoader.loadTable(DesignLibRes.getResourceBase(), "i18n/I18N_cn_lib_design");
        }

        String s = (String) table.get(key);
        return s == null ? "" : s;
    }
}
