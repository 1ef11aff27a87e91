/*
 * Passes every insert, remove or attribute change in the width field's document to
 * MovieSettingsPanel.syncDimension(true), so the height can follow the width; the panel's updating
 * flag stops the echoed edit from looping back.
 */
package jp.telvifen.anime.movie;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class WidthListener implements DocumentListener
{
	final MovieSettingsPanel panel;
	WidthListener(MovieSettingsPanel panel)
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
		panel.syncDimension( true );
	}
}
