/*
 * Builds a font selection panel, shows it inside an OkCancelDialog and returns the selected font.
 * Returns null when the dialog is not confirmed. The panel's settings are saved and the result is
 * read right after setVisible returns.
 */
package jp.lanlanex.ui.fontchooser;

import java.awt.Font;
import java.awt.Frame;

import a.CoreStrings;
import jp.lanlanex.ui.fontchooser.ui.FontSelectorPanel;
import jp.lanlanex.ui.cursor.OkCancelDialog;
import jp.lanlanex.util.ComponentSetup;
import jp.lanlanex.value.event.ValueEvent;
import jp.lanlanex.value.event.ValueListener;

public class FontChooser {
	public static Font showDialog(Frame owner, Font font, Font[] fonts, String sampleText, final ValueListener listener){
		OkCancelDialog dlg = new OkCancelDialog(owner, CoreStrings.lookup("CORE-0224"));
		// Saved bounds are restored relative to the owner only when an owner is given, with
		// fallback offset and size values.
		if(owner != null) ComponentSetup.restoreBoundsRelative("jp.lanlanex.ui.fontchooser.FontChooser", "bounds2", dlg, -200, 50, 500, 500, owner);
		
		FontSelectorPanel fontChooser = createPanel(font, fonts, sampleText, listener);


		dlg.setContent(fontChooser);
		dlg.setVisible(true);
		// Saves the settings on both confirm and cancel.
		fontChooser.saveFontSettings();
		
		return dlg.isConfirmed() ? fontChooser.getSelectedFont() : null;
	}
	
	/**
	 * Applies the font list, then the sample text, then the selection, and loads the saved
	 * settings last. A null or empty sample text keeps the panel's default.
	 */
	private static FontSelectorPanel createPanel(Font font, Font[] fonts, String sampleText, final ValueListener listener){
		FontSelectorPanel fontChooser = new FontSelectorPanel();
		if(fonts != null) fontChooser.setFonts(fonts);
	
		if(sampleText !=null && sampleText.length() > 0)
			fontChooser.setCopyrightText(sampleText);
		
		if(font != null){
			fontChooser.setSelectedFont(font);
		}
		
		fontChooser.loadFontSettings();
			
		//appear action listener
		fontChooser.addFontChangeListener(new ValueListener(){
			public void valueChanged(ValueEvent e) {
				listener.valueChanged(new ValueEvent(e.getSource(), e.getKey(), e.getValue(), true));
			}
		});
	
		return fontChooser;
	}
}
