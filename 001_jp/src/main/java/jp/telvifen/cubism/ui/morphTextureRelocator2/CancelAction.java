package jp.telvifen.cubism.ui.morphTextureRelocator2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelAction implements ActionListener
{
	CancelAction(TexRelocDialog2 owner)
	{
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent evt)
	{
		// Only hides the dialog; succeeded on the owner is never touched here.
		owner.setVisible(false);
	}

	TexRelocDialog2 owner;
}
