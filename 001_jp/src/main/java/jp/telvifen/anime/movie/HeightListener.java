/*
 * Passes every insert, remove or attribute change in the height field's document to
 * MovieSettingsPanel.syncDimension(false), so the width can follow the height; the panel's
 * updating flag stops the echoed edit from looping back.
 */
package jp.telvifen.anime.movie;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class HeightListener implements DocumentListener
{
	final MovieSettingsPanel panel;
	HeightListener(MovieSettingsPanel panel)
	{
		this.panel = panel;
	}
	
	@Override
	public void removeUpdate(DocumentEvent e)
	{
		panel.syncDimension(false);
	}
	@Override
	public void insertUpdate(DocumentEvent e)
	{
		panel.syncDimension(false);
	}
	@Override
	public void changedUpdate(DocumentEvent e)
	{
		panel.syncDimension(false);
	}
}
