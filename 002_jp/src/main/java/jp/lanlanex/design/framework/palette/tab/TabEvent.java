/*
 * Carries the palette of the newly chosen tab, with the tab pane as the event source and event id
 * 0.
 */
package jp.lanlanex.design.framework.palette.tab;

import java.awt.AWTEvent;

import jp.lanlanex.design.framework.palette.PaletteItem;

/**
 * Tab切り替えイベント
 */
public class TabEvent extends AWTEvent {
    
    PaletteItem palette;

    public TabEvent(PaletteTabbedPane pmTabbedPane, PaletteItem pa) {
        super(pmTabbedPane,0);
        this.palette = pa;
    }

    public PaletteItem getPalette() {
        return this.palette;
    }

}
