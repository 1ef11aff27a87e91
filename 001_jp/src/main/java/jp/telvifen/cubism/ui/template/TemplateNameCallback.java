/*
 * Stores the value picked in the mode combo as TemplatePanel.currentMode, cast to String;
 * computeLabelPosition matches it against modeNames entries with ==.
 */
package jp.telvifen.cubism.ui.template;

import jp.lanlanex.value.event.ValueEvent;
import jp.lanlanex.value.event.ValueListener;

class TemplateNameCallback implements ValueListener {
	@Override
	public void valueChanged(ValueEvent event) {
		Object newValue = event.getValue();
		TemplatePanel.currentMode = (String) newValue;
	}
}
