/*
 * Records its view in the static ParamEditPanel.lastPressed on any mouse press. loadModel attaches
 * it to the view of each single-parameter slider row, so getLastPressed returns that view
 * afterwards.
 */
package jp.telvifen.cubism.ui.param;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ColorPressListener extends MouseAdapter {
	final ParamEditPanel owner;

	ColorPressListener(ParamEditPanel paramEditPanel, Component view) {
		this.owner = paramEditPanel;
		this.component = view;
	}

	private final Component component;

	@Override
	public void mousePressed(MouseEvent e) {
		ParamEditPanel.lastPressed = component;
	}
}
