/*
 * Runs panel.applyRelocation when the button is pressed. Any exception is printed here rather than
 * thrown out of the event handler.
 */
package jp.telvifen.cubism.ui.morphTextureRelocator;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ApplyButtonListener implements ActionListener{
	final MorphTextureRelocatorPanel panel;
	
	ApplyButtonListener(MorphTextureRelocatorPanel c){ panel=c;}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		try{
			panel.applyRelocation();
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
}/*class*/
