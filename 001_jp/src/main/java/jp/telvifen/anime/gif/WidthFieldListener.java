/*
 * Every edit to the width field, including each part of a setText, calls syncFields(true) so the
 * height follows when keep aspect is on.
 */
package jp.telvifen.anime.gif;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class WidthFieldListener implements DocumentListener
{
    final GifSettingsPanel panel;

	WidthFieldListener(GifSettingsPanel genericSettingsPanel) {
        panel = genericSettingsPanel;
    }

    @Override
	public void removeUpdate(DocumentEvent e) {panel.syncFields(true); }
    @Override
	public void insertUpdate(DocumentEvent e) { panel.syncFields(true); }
    @Override
	public void changedUpdate(DocumentEvent e) { panel.syncFields(true); }
    
}
