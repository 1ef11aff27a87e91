/*
 * Forwards a click on one texture button to the panel's current selection listener, passing the
 * page the button was built for; nothing happens when no listener is set.
 */
package jp.telvifen.cubism.ui.meshedit;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TextureButtonListener implements ActionListener
{
	final EditorPanel owner;
	private final TexturePage texture;
	
	TextureButtonListener( EditorPanel owner, TexturePage texture)
	{
		this.owner = owner;

		this.texture = texture;
	}
	
	public void actionPerformed(ActionEvent e)
	{
		if ( owner.listener != null )
		{
			owner.listener.onTextureSelected(texture);
		}
	}
}
