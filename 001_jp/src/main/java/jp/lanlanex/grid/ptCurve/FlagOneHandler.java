package jp.lanlanex.grid.ptCurve;

import jp.telvifen.cubism.CubismUpdater;
import jp.lanlanex.ui.event.CustomEvent;
import jp.lanlanex.ui.event.ValueListener;

class FlagOneHandler implements  ValueListener {
    @Override
    public void valueChanged(final CustomEvent e){
        final Boolean onoff = (Boolean)e.getDataB() ;
        // The payload must be a Boolean; the static flag then applies to every CurvePathBuilder
        // use.
        CurvePathBuilder.dumpDistances = onoff.booleanValue() ;
        CubismUpdater.repaintView() ;
    }
}
