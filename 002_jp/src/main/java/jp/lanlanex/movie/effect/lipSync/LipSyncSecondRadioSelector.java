/*
 * Selects the panel's second radio button on a mouse press, so pressing the second preview picks
 * that choice.
 */
package jp.lanlanex.movie.effect.lipSync;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class LipSyncSecondRadioSelector
				extends MouseAdapter
{
	final LipSyncSettingsPanel panel;

	LipSyncSecondRadioSelector(final LipSyncSettingsPanel argPanel) {	panel = argPanel;	}

	@Override
	public void mousePressed(MouseEvent arg0)
			{
				panel.secondRadio.setSelected(true);
			}

}
