package jp.telvifen.cubism.ui.param;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ComponentPressListener extends MouseAdapter {
	
	final ParamPalettePanel owner;
    private final Component component;
	
	ComponentPressListener(ParamPalettePanel palettePanel, Component component){
		owner = palettePanel;
		this.component = component;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		// Static field, so the last press is shared across all ParamPalettePanel instances.
		ParamPalettePanel.lastPressed = component;
	}
}
