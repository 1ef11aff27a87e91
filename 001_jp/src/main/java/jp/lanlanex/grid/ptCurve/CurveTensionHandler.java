/*
 * Stores each new value, a Double narrowed to float, in the shared static PointCurve.tension, then
 * repaints the view.
 */
package jp.lanlanex.grid.ptCurve;

import jp.telvifen.cubism.CubismUpdater;
import jp.lanlanex.value.event.ValueEvent;
import jp.lanlanex.value.event.ValueListener;

class CurveTensionHandler implements  ValueListener {
    @Override
    public void valueChanged(final ValueEvent e){
        final Double tension = (Double)e.getValue() ;

        PointCurve.tension = (float)tension.doubleValue() ;
        CubismUpdater.repaintView() ;
    }

}
