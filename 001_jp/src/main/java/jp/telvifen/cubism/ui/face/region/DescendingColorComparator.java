package jp.telvifen.cubism.ui.face.region;

import java.util.Comparator;

import jp.telvifen.cubism.ui.face.ColorAccumulator;

class DescendingColorComparator implements Comparator {

    public int compareColors(ColorAccumulator a, ColorAccumulator b) {

        // Higher counts sort first. The subtraction assumes the difference of two counts fits in
        // an int.
        return b.getCount() - a.getCount();

    }


    @Override
    public int compare(Object arg0, Object arg1) {
        return compareColors((ColorAccumulator) arg0, (ColorAccumulator) arg1);

    }

    final ColorRegion owner;


    DescendingColorComparator(ColorRegion owner) {
        this.owner = owner;
    }


}
