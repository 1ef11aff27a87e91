package jp.telvifen.cubism;

import jp.lanlanex.design.framework.palette.event.PaletteItemEvent;
import jp.lanlanex.design.framework.palette.event.PaletteItemListener;

/**
 * Keeps the palette menu check marks in step with the palettes on every palette change.
 */
class PaletteChangeListener implements PaletteItemListener {
    @Override
    public void paletteChanged( PaletteItemEvent e ) {
        frame.syncPaletteMenuChecks() ;
    }
    final MainFrame frame ;
    PaletteChangeListener( MainFrame f )
    {
        super();
        this.frame = f ;
    } // constructor
} // class PaletteChangeListener
