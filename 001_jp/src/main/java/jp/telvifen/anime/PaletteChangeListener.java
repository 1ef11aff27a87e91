/*
 * Updates the frame's palette menu after every palette event, whatever the event carries.
 */
package jp.telvifen.anime;

import jp.lanlanex.design.framework.palette.event.PaletteEvent;
import jp.lanlanex.design.framework.palette.event.PaletteListener;

class PaletteChangeListener implements PaletteListener {
    final AnimeAppFrame frame;

    PaletteChangeListener(AnimeAppFrame frame){this.frame = frame;}

    @Override
    public void onPaletteEvent(PaletteEvent e) {
        frame.syncPaletteMenu();
    }
}
