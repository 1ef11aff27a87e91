/*
 * A ValueListener that AddColorListener hands to ColorPicker.pickColor. valueChanged has an empty
 * body, so picker value events change nothing here.
 */
package jp.telvifen.cubism.ui.avatarColorSetting.settings.group;

import jp.lanlanex.value.event.ValueEvent;
import jp.lanlanex.value.event.ValueListener;

class AddColorCallback implements ValueListener{
	final AddColorListener listener;
	
	AddColorCallback(AddColorListener listener){
		this.listener = listener;
	}

	@Override
	public void valueChanged(ValueEvent e) {
	}	
}
