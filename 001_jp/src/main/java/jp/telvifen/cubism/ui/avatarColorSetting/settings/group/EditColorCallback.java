package jp.telvifen.cubism.ui.avatarColorSetting.settings.group;

import jp.lanlanex.ui.event.CustomEvent;
import jp.lanlanex.ui.event.ValueListener;

class EditColorCallback implements ValueListener{
	final EditColorListener listener;
	
	EditColorCallback(EditColorListener listener){
		this.listener = listener;
	}

	/**
	 * Empty: values reported while the picker is open are ignored, and only the returned color is
	 * used.
	 */
	@Override
	public void valueChanged(CustomEvent e) {
	}	
}
