/*
 * Passes every insert, remove or attribute change in the width field's document to
 * PngAnimeSettingsPanel.syncDimension(true), so the height can follow the width; the panel's
 * updating flag blocks the echoed edit.
 */
package jp.telvifen.anime.png;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class PngWidthListener implements DocumentListener
{
	final PngAnimeSettingsPanel panel;
	PngWidthListener(PngAnimeSettingsPanel panel)
	{
		this.panel = panel;
	}
	
	@Override
	public void removeUpdate(DocumentEvent e)
	{
		panel.syncDimension(true);
	}
	@Override
	public void insertUpdate(DocumentEvent e)
	{
		panel.syncDimension(true);
	}
	@Override
	public void changedUpdate(DocumentEvent e)
	{
		panel.syncDimension(true);
	}
}
