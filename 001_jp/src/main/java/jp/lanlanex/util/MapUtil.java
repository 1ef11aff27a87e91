/*
 * Helpers for raw maps: printing entries in key order, copying keys into an array and parsing
 * key=value text into a HashMap.
 */
package jp.lanlanex.util;

import java.lang.reflect.Array;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

public class MapUtil {
    public static void printMap(Map map) {
        if (map == null) {
            return;
        }
        // The TreeSet copy orders keys naturally, so keys must be mutually comparable and non-null
        // or printing fails.
        Set keys = sortedCopy(map.keySet());
        Iterator iter = keys.iterator();
        while (iter.hasNext()) {
            Object key = iter.next();
            Object item = map.get(key);
            System.out.println(new StringBuilder().append(key).append("\t : ").append(item).toString());
        }
    }

    public static SortedSet sortedCopy(Set aSet) {
        return new TreeSet(aSet);
    }

    public static Object[] keysToArray(Map map, Object[] keys) {
        Set keysSet = map.keySet();
        int size = keysSet.size();
        // A large enough array is filled from index 0 and returned with extra slots untouched;
        // otherwise an exactly sized array of its component type, or of Object when keys is null,
        // is made.
        if (keys == null || keys.length < size) {
            Class c = keys != null ? keys.getClass().getComponentType() : Object.class;
            keys = (Object[])Array.newInstance(c, size);
        }
        int i = 0;
        Iterator iter = keysSet.iterator();
        while (iter.hasNext()) {
            keys[i++] = iter.next();
        }
        return keys;
    }

    public static HashMap parseProperties(String result, boolean toLowerCase) {
        String[] lines = result.split("\n");
        HashMap<String, String> map = new HashMap<String, String>();
        for (int i = 0; i < lines.length; ++i) {
            String line = lines[i];
            // blank lines and comments are skipped silently
            if (line == null || line.length() == 0 || line.startsWith("#")) continue;
            // Lines without exactly one '=' are logged and skipped; 'a=' also splits into one
            // part, since String.split drops trailing empties.
            String[] parts = line.split("=");
            if (parts == null || parts.length != 2) {
                System.out.printf("skip :: %s\t\t\t\t\t@@UpdateChecker\n", new Object[]{lines[i]});
                continue;
            }
            String key = parts[0];
            if (key == null || key.length() == 0) continue;
            if (toLowerCase) {
                key = key.toLowerCase();
            }
            // Keys are lowercased if asked, then trimmed and interned, while values are kept
            // as-is: ' Name =x' gives 'name' mapped to 'x'.
            map.put(key.trim().intern(), parts[1]);
        }
        return map;
    }
}
