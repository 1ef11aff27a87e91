/*
 * Loads the i18n/I18N_cn_lib_movie table on the first lookup and returns a key's text, or an empty
 * string when the key is absent.
 */
package a;

import java.util.HashMap;

import resources.MovieLibRes;

public class MovieStrings {
    static HashMap table;

    public static String lookup(String key) {
        if (table == null) {
            table = I18nLoader.loadTable(MovieLibRes.getResourceBase(), "i18n/I18N_cn_lib_movie");
        }

        String s = (String) table.get(key);
        return s == null ? "" : s;
    }
}
