/*
 * On any palette event, asks the main frame to resynchronize its palette menu check marks. The
 * event itself is never examined, so every kind of event triggers the same sync.
 */
package jp.telvifen.cubism;

import jp.lanlanex.design.framework.palette.event.PaletteEvent;
import jp.lanlanex.design.framework.palette.event.PaletteListener;

class PaletteChangeListener implements PaletteListener {
    @Override
    public void onPaletteEvent( PaletteEvent e ) {
        frame.syncPaletteMenuChecks() ;
    }
    final MainFrame frame ;
    PaletteChangeListener( MainFrame f )
    {
        super();
        this.frame = f ;
    } // constructor
} // class PaletteChangeListener
