/*
 * Bound to one texture button, with its index fixed at creation. A press asks the panel to show
 * that texture, which does nothing if it is already shown.
 */
package jp.telvifen.cubism.ui.morphTextureRelocator;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TextureSelectListener implements ActionListener{
	final MorphTextureRelocatorPanel panel;
	private final int textureIndex;
	
	TextureSelectListener(MorphTextureRelocatorPanel c, int ti){ panel=c; textureIndex=ti;}
	
	@Override
	public void actionPerformed(ActionEvent e) { panel.selectTexture(textureIndex); }

}/*class*/
