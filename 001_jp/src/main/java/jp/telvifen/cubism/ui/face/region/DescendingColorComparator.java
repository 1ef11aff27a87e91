/*
 * Orders ColorAccumulator objects by count, largest first, to sort a ColorRegion's dominant
 * colors. compare casts both arguments, so it accepts only ColorAccumulator objects.
 */
package jp.telvifen.cubism.ui.face.region;

import java.util.Comparator;

import jp.telvifen.cubism.ui.face.ColorAccumulator;

class DescendingColorComparator implements Comparator {

    public int compareColors(ColorAccumulator a, ColorAccumulator b) {

        return b.getCount() - a.getCount();

    }


    @Override
    public int compare(Object first, Object second) {
        return compareColors((ColorAccumulator) first, (ColorAccumulator) second);

    }

    final ColorRegion owner;


    DescendingColorComparator(ColorRegion owner) {
        this.owner = owner;
    }


}
