package jp.lanlanex.grid.ptCurve;

import jp.telvifen.cubism.CubismUpdater;
import jp.lanlanex.ui.event.CustomEvent;
import jp.lanlanex.ui.event.ValueListener;

class CurveWidthHandler implements  ValueListener {
    @Override
    public void valueChanged(final CustomEvent e){
        final Double width = (Double)e.getDataB() ;

        // The Double payload is narrowed to float and stored in a static field shared by all
        // curves.
        PointCurve.tension = (float)width.doubleValue() ;
        CubismUpdater.repaintView() ;
    }

}
