/*
 * Orders layer wrappers by scaled area, area times scale, largest first, by comparing the second
 * argument against the first.
 */
package jp.telvifen.cubism.ui.meshedit;

import java.util.Comparator;

class AreaComparator implements Comparator {
    public int compareArea(LayerWrapper a, LayerWrapper b) {
        // DESC
        return Double.compare(b.getArea() * b.getScale(), a.getArea() * a.getScale());
    }

    @Override
    public int compare(final Object a, final Object b) {
        return compareArea((LayerWrapper) a, (LayerWrapper) b);
    }
}
