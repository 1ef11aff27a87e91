package jp.telvifen.cubism.ui.param;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Remembers the last pressed pair editor in a static field that all ParamPalettePanel instances share.
 */
class ComponentFocusListener extends MouseAdapter {

    ComponentFocusListener(ParamPalettePanel owner, Component component) {
        this.owner = owner;
        this.component = component;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        ParamPalettePanel.lastPressed = component;
    }

    private final Component component;

    final ParamPalettePanel owner;
}
