package jp.lanlanex.grid.ptCurve;

import jp.telvifen.cubism.CubismUpdater;
import jp.lanlanex.ui.event.CustomEvent;
import jp.lanlanex.ui.event.ValueListener;

class FlagTwoHandler implements  ValueListener {
    @Override
    public void valueChanged(final CustomEvent e){
        final Boolean smooth = (Boolean)e.getDataB() ;
        // The payload must be a Boolean; it sets the static smoothing flag for all builders.
        CurvePathBuilder.smoothing =  smooth.booleanValue()  ;
        CubismUpdater.repaintView() ;
    }
}
