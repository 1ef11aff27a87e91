package jp.lanlanex.grid.ptCurve;

import jp.telvifen.cubism.CubismUpdater;
import jp.lanlanex.ui.event.CustomEvent;
import jp.lanlanex.ui.event.ValueListener;

class IntSettingHandler implements  ValueListener {
    @Override
    public void valueChanged(final CustomEvent e){
        final Integer value = (Integer)e.getDataB() ;
        // The payload must be an Integer; it sets the static iteration count for all builders.
        CurvePathBuilder.iterationCount  =  value.intValue() ;
        CubismUpdater.repaintView() ;
    }

}
