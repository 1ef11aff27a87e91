/*
 * Listener that copies a Boolean event value into the static CurvePathBuilder.logDistances flag,
 * then asks the view to repaint.
 */
package jp.lanlanex.grid.ptCurve;

import jp.telvifen.cubism.CubismUpdater;
import jp.lanlanex.value.event.ValueEvent;
import jp.lanlanex.value.event.ValueListener;

class LogDistancesHandler implements  ValueListener {
    @Override
    public void valueChanged(final ValueEvent e){
        final Boolean onoff = (Boolean)e.getValue() ;
        CurvePathBuilder.logDistances = onoff.booleanValue() ;
        CubismUpdater.repaintView() ;
    }
}
