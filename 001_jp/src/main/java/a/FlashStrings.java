/*
 * Loads the i18n/I18N_cn_lib_flash table on the first lookup and returns a key's text, or an empty
 * string when the key is absent.
 */
package a;

import java.util.HashMap;

import resources.FlashLibRes;

public class FlashStrings {
    static HashMap table;

    public static String lookup(String key) {
        if (table == null) {
            table = I18nLoader.loadTable(FlashLibRes.getResourceBase(), "i18n/I18N_cn_lib_flash");
        }

        String s = (String) table.get(key);
        return s == null ? "" : s;
    }
}
