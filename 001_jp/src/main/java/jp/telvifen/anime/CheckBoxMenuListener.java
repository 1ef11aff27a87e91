/*
 * Links one checkbox menu item to one palette. Each action shows or hides that palette according
 * to the item's selected state, which is read when the action fires.
 */
package jp.telvifen.anime;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;

import jp.lanlanex.design.framework.palette.PaletteItem;

class CheckBoxMenuListener implements ActionListener {
    final AnimeAppFrame frame;
    private final PaletteItem palette;
    private final JCheckBoxMenuItem menuItem;

    CheckBoxMenuListener(AnimeAppFrame frame, PaletteItem palette, JCheckBoxMenuItem menuItem) {
        this.frame = frame;
        this.palette = palette;
        this.menuItem = menuItem;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The item's state is read here rather than stored, so the palette follows whatever
        // isSelected reports after the click.
        frame.showPalette( palette, menuItem.isSelected() );
    }
}
