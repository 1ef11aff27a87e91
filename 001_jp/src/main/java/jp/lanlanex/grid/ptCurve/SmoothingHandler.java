/*
 * Listener that copies a Boolean event value into the static CurvePathBuilder.smoothingEnabled
 * flag, then requests a view repaint.
 */
package jp.lanlanex.grid.ptCurve;

import jp.telvifen.cubism.CubismUpdater;
import jp.lanlanex.value.event.ValueEvent;
import jp.lanlanex.value.event.ValueListener;

class SmoothingHandler implements  ValueListener {
    @Override
    public void valueChanged(final ValueEvent e){
        final Boolean smooth = (Boolean)e.getValue() ;
        CurvePathBuilder.smoothingEnabled =  smooth.booleanValue()  ;
        CubismUpdater.repaintView() ;
    }
}
