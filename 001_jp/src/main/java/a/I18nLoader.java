/*
 * Turns UTF-8 text resources into key-to-text maps. readLocalized joins a base file with a file
 * for the given language, and parseTable splits that text into lines and keeps each key=value
 * pair. Language lines come after base lines and HashMap.put overwrites, so a language entry
 * replaces a base entry with the same key. Read failures are printed, and the caller gets partial
 * or empty text and maps instead of an exception.
 */
package a;

import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;

import resources.ResourceBase;
import jp.lanlanex.util.UtURL;

public class I18nLoader {
    public static HashMap loadTable(ResourceBase resourceBase, String fileName) {
        return parseTable(resourceBase, fileName);
    }

    // Parses "key=value" lines; a literal "\n" in a value becomes a newline.
    static HashMap parseTable(ResourceBase resourceBase, String fileName) {
        HashMap trMap = new HashMap();
        try {
            // The language comes from the default locale. For example, "ja" reads fileName.txt and
            // then fileName_ja.txt.
            String inputText = readLocalized(resourceBase, fileName, Locale.getDefault().getLanguage());

            String tableText = inputText;

            String[] trLines = tableText.split("\n");
            for (int i = 0; i < trLines.length; i++) {
                String line = trLines[i];
                int index = line.indexOf('=');
                // The key ends at the first '=', so "a=b=c" gives key "a" and value "b=c". A line
                // without '=' (index -1) or with an empty key (index 0) is skipped.
                if (index <= 0) {
                    continue;
                }

                String key = line.substring(0, index);
                String value = line.substring(index + 1);
                value = unescapeNewlines(value);

                trMap.put(key, value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return trMap;
    }

    // Reads the default table, then appends the language-specific one (not for "en").
    public static String readLocalized(ResourceBase resourceBase, String fileNameBase, String lang) {
        // The text starts empty, so a missing base file leaves only the language part. If both
        // files are missing, the result is "", which parses to an empty map.
        String text = "";

        try {
            {
                URL url = UtURL.getResource(resourceBase, String.format("%s.txt", fileNameBase));
                if (url != null) {
                    String utfText = UtURL.readText(url, "UTF-8");

                    text += utfText;
                }
            }
        } catch (IOException e) {
            System.out.printf("failed to open default lang @@I18N\n");
        }

        try {
            // A null language or "en" skips the second file, so English uses the base text alone.
            if (lang != null && !"en".equals(lang)) {
                URL url = UtURL.getResource(resourceBase, String.format("%s_%s.txt", fileNameBase, lang));
                if (url != null) {
                    String utfText7 = UtURL.readText(url, "UTF-8");

                    // A newline is put between the texts, so the last default line never
                    // runs into the first language line.
                    text += "\n" + utfText7;
                }
            }
        } catch (IOException e) {
            System.out.printf("failed to open lang(%s) @@I18N\n", lang);
            e.printStackTrace();
        }
        return text;
    }

    private static String unescapeNewlines(String trText) {
        // The regex matches a backslash followed by 'n'. For example, the stored text a\nb becomes
        // "a", a newline, then "b".
        return trText.replaceAll("\\\\n", "\n");
    }
}
