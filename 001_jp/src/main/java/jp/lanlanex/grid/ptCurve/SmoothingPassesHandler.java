/*
 * Listener that stores an Integer event value as the static CurvePathBuilder.n_smoothingpass
 * count, then requests a view repaint.
 */
package jp.lanlanex.grid.ptCurve;

import jp.telvifen.cubism.CubismUpdater;
import jp.lanlanex.value.event.ValueEvent;
import jp.lanlanex.value.event.ValueListener;

class SmoothingPassesHandler implements  ValueListener {
    @Override
    public void valueChanged(final ValueEvent e){
        final Integer value = (Integer)e.getValue() ;
        CurvePathBuilder.n_smoothingpass  =  value.intValue() ;
        CubismUpdater.repaintView() ;
    }

}
