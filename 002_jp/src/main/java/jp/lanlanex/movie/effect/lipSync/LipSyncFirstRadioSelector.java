/*
 * Selects the panel's first radio button on a mouse press, so pressing the first preview picks
 * that choice.
 */
package jp.lanlanex.movie.effect.lipSync;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class LipSyncFirstRadioSelector
				extends MouseAdapter
{
	final LipSyncSettingsPanel panel;

	LipSyncFirstRadioSelector(final LipSyncSettingsPanel argPanel) {	panel = argPanel;	}

	@Override
	public void mousePressed(MouseEvent arg0)
			{
				panel.firstRadio.setSelected(true);

			}

}
