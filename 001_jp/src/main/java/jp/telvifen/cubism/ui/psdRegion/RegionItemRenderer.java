/*
 * Draws each combo item as its thumbnail inside the chooser's border, reusing one label for every
 * cell. Items without an icon, such as the empty choice, show translated text instead.
 */
package jp.telvifen.cubism.ui.psdRegion;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

import a.Translator;

class RegionItemRenderer implements ListCellRenderer{
	
	final RegionChooser owner;
	
	JLabel label;
	
	
	RegionItemRenderer(RegionChooser chooser){
		owner = chooser;
		label = new JLabel();
	}

	@Override
	public Component getListCellRendererComponent(
			JList list, 
			Object value, 
			int index,
			boolean isSelected, 
			boolean cellHasFocus
			) {

        RegionItem item = (RegionItem) value;
        label.setBorder(owner.border);
        label.setIcon(item.icon);
        if (item.icon == null) {
            label.setText(Translator.tr2("CUBI-1776"));
        } else {
            // Cleared because the shared label would otherwise keep the empty entry's text.
            label.setText("");
        }
        return label;
	}


}
