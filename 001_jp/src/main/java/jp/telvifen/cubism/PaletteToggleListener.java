/*
 * Links one palette to its check box menu item: each click shows or hides that palette according
 * to the item's new selected state. Each instance is bound to the single palette and item given at
 * construction.
 */
package jp.telvifen.cubism;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;

class PaletteToggleListener implements ActionListener {
    @Override
    public void actionPerformed( ActionEvent e ) {
        frame.showPalette( palette , item.isSelected() ) ;
    }
    private final jp.lanlanex.design.framework.palette.PaletteItem palette ;
    private final JCheckBoxMenuItem item ;
    final MainFrame frame ;
    PaletteToggleListener( MainFrame f
            ,jp.lanlanex.design.framework.palette.PaletteItem a , JCheckBoxMenuItem i )
    {
        super();
        this.frame = f ;
        palette = a ;
        item = i;
    } // constructor
} // class PaletteToggleListener
