/*
 * Closes the edit dialog when its Cancel button is pressed, hiding it without relocating any
 * textures.
 */
package jp.telvifen.cubism.ui.morphTextureRelocator2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelAction implements ActionListener
{
	CancelAction(TexRelocEditDialog owner)
	{
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent evt)
	{
		owner.setVisible(false);
	}

	TexRelocEditDialog owner;
}
