/*
 * In-place helpers for raw lists: null padding, array appending and removing matches.
 */
package jp.lanlanex.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ListUtil {
    public static void padList(ArrayList aList, int aSize) {
        // Adds nulls until the size reaches aSize, e.g. size 3 padded to 5 gains two; longer lists
        // stay unchanged.
        for (int i = aList.size(); i < aSize; ++i) {
            aList.add(null);
        }
    }

    public static void addAll(List aList, Object[] all) {
        if (all == null || all.length == 0) {
            return;
        }
        for (int i = 0; i < all.length; ++i) {
            aList.add(all[i]);
        }
    }

    public static void removeAll(List aList, Object element) {
        Iterator iter = aList.iterator();
        while (iter.hasNext()) {
            Object o = iter.next();
            // Matches by both being null, identity, or equals, and removes every match, not only
            // the first.
            if (o == null && element == null) {
                iter.remove();
                continue;
            }
            if (o == element) {
                iter.remove();
                continue;
            }
            if (o == null || !o.equals(element)) continue;
            iter.remove();
        }
    }
}
