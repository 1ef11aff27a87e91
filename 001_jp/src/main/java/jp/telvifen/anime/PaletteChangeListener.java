package jp.telvifen.anime;

import jp.lanlanex.design.framework.palette.event.PaletteItemEvent;
import jp.lanlanex.design.framework.palette.event.PaletteItemListener;

/**
 * Resyncs the palette menu on every palette item change.
 */
class PaletteChangeListener implements PaletteItemListener{
    final AnimeAppFrame frame;

    PaletteChangeListener(AnimeAppFrame frame){this.frame = frame;}

    @Override
    public void onPaletteItemChanged(PaletteItemEvent e) {
        frame.syncPaletteMenu();
    }
}
