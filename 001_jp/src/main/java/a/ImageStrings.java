/*
 * Loads the i18n/I18N_cn_lib_image table on the first lookup and returns a key's text, or an empty
 * string for missing keys. identity returns its key unchanged.
 */
package a;

import java.util.HashMap;

import resources.ImageLibRes;

public class ImageStrings {
    static HashMap table;

    public static String identity(String key) {
        return key;
    }

    public static String lookup(String key) {
        if (table == null) {
            table = I18nLoader.loadTable(ImageLibRes.getResourceBase(), "i18n/I18N_cn_lib_image");
        }

        String s = (String) table.get(key);
        return s == null ? "" : s;
    }
}
