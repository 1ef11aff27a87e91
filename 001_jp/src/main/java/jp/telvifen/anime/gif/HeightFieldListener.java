/*
 * Every edit to the height field, including each part of a setText, calls syncFields(false) so the
 * width follows when keep aspect is on.
 */
package jp.telvifen.anime.gif;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class HeightFieldListener implements DocumentListener
{
    final GifSettingsPanel panel;

	HeightFieldListener(GifSettingsPanel genericSettingsPanel) {
        panel = genericSettingsPanel;
    }

    @Override
	public void removeUpdate(DocumentEvent e) { panel.syncFields(false); }
    @Override
	public void insertUpdate(DocumentEvent e) { panel.syncFields(false); }
    @Override
	public void changedUpdate(DocumentEvent e){ panel.syncFields(false); }
    
}
