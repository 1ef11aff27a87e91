/*
 * Forwards a click on a card's delete button to the owning dialog's deleteTexture for the texture
 * fixed at construction, printing any exception instead of passing it on.
 */
package jp.telvifen.cubism.ui.morphEditor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DeleteTextureListener implements ActionListener
{
	final MorphImageSelectDialog owner ;
	private final TextureImage timage ;
	DeleteTextureListener( MorphImageSelectDialog dialog , TextureImage arg ){ owner=dialog; timage=arg; }
	@Override
	public void actionPerformed( ActionEvent e )
	{
		try
		{
			owner.deleteTexture( timage ) ;
		}
		catch ( Exception ex )
		{
			ex.printStackTrace() ;
		}
	}
}
