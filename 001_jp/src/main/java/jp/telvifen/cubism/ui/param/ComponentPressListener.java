package jp.telvifen.cubism.ui.param;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ComponentPressListener extends MouseAdapter {
	
	final ParamPanel2 owner;
    private final Component component;
	
	ComponentPressListener(ParamPanel2 paramPanel2, Component component){
		owner = paramPanel2;
		this.component = component;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		// Static field, so the last press is shared across all ParamPanel2 instances.
		ParamPanel2.lastPressed = component;
	}
}
