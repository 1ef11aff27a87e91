package jp.lanlanex.grid.ptCurve;

import jp.telvifen.cubism.CubismUpdater;
import jp.lanlanex.value.event.ValueEvent;
import jp.lanlanex.value.event.ValueListener;

class CurveSelectHandler implements ValueListener {
    @Override
    public void valueChanged(final ValueEvent e) {
        final String typename = (String) e.getValue() ;

        // An unknown type name is ignored and triggers no repaint.
        for( int i=0; i< PointCurve.TYPE_NAMES.length; i++){
            if( PointCurve.TYPE_NAMES[i].equals( typename) ){
                // The static default is set to the type id at the same index as the matching
                // name.
                PointCurve.defaultType = PointCurve.TYPE_IDS[i] ;
                CubismUpdater.repaintView() ;
                return ;
            }
        }
    }
}
