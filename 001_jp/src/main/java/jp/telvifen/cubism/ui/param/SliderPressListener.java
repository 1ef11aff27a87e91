/*
 * Records its view in the static ParamEditPanel.lastPressed on any mouse press. loadModel attaches
 * it to the view of each paired X/Y range editor.
 */
package jp.telvifen.cubism.ui.param;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class SliderPressListener extends MouseAdapter {
	final ParamEditPanel owner;

	SliderPressListener(ParamEditPanel paramEditPanel, Component view) {
		this.owner = paramEditPanel;
		this.component = view;
	}

	private final Component component;

	@Override
	public void mousePressed(MouseEvent e) {
		ParamEditPanel.lastPressed = component;
	}
}
