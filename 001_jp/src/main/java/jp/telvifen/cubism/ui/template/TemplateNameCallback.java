package jp.telvifen.cubism.ui.template;

import jp.lanlanex.ui.event.CustomEvent;
import jp.lanlanex.value.event.ValueListener;

class TemplateNameCallback implements ValueListener {
	@Override
	public void valueChanged(CustomEvent event) {
		Object newValue = event.getDataB();
		// TemplatePanel compares currentMode to modeNames by identity, so this value must be one
		// of those instances.
		TemplatePanel.currentMode = (String) newValue;
	}
}
