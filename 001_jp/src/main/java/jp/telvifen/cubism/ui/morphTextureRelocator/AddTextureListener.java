/*
 * Forwards a button press to panel.addTexture, which appends a new blank texture and rebuilds the
 * texture buttons.
 */
package jp.telvifen.cubism.ui.morphTextureRelocator;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AddTextureListener implements ActionListener{
	final MorphTextureRelocatorPanel panel;
	
	AddTextureListener(MorphTextureRelocatorPanel c){ panel=c;}
	
	@Override
	public void actionPerformed(ActionEvent e) { panel.addTexture(); }
}/*class*/
