/*
 * Mouse listener that opens the owning palette's popup as soon as any button is pressed, before
 * release.
 */
package jp.telvifen.cubism.ui.param;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class PressHandler extends MouseAdapter{
	
	final ParamPalettePanel owner;
	
	PressHandler(ParamPalettePanel palettePanel){
		owner = palettePanel; 
	}

	@Override
	public void mousePressed(MouseEvent e) {
		owner.showPopup();
	}

}
