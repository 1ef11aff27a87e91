/*
 * Applies the relocation when OK is pressed by asking the outer dialog to relocate textures, then
 * hides the edit dialog and records success.
 */
package jp.telvifen.cubism.ui.morphTextureRelocator2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

class ConfirmAction implements ActionListener
{
	ConfirmAction(TexRelocEditDialog owner)
	{
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent evt)
	{
		try
		{
			owner.owner.relocateTextures(); // このアクションはTexRelocDialog に対して相対的。
			owner.setVisible(false);
			// Reached only if relocateTextures returned normally; on an exception the dialog stays
			// open and an error box shows the exception text.
			owner.owner.succeeded = true;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			JOptionPane.showMessageDialog(owner, String.valueOf(ex),
				"Error", JOptionPane.ERROR_MESSAGE);
		}
	}

	TexRelocEditDialog owner;
}
