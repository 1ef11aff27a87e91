/*
 * Orders morph entries by their source's order value, ascending; the result is the difference of
 * the two orders.
 */
package jp.telvifen.cubism.ui.meshedit;

import java.util.Comparator;

import jp.telvifen.cubism.backup.MorphEntry;

class MeshOrderComparator implements Comparator {
    public int compareOrder(MorphEntry a, MorphEntry b) {
        return a.source.getOrder() - b.source.getOrder();
    }

    @Override
    public int compare(final Object a, final Object b) {
        return compareOrder((MorphEntry) a, (MorphEntry) b);
    }

}
