/*
 * Unnamed action that calls LayerTool.zoomIn, which delegates to LayerClipboard.pasteSelection;
 * LayerTool holds it as undoAction.
 */
package jp.lanlanex.design.layer.edit;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ZoomOutAction extends AbstractAction {
    final LayerTool owner;

    ZoomOutAction(LayerTool owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.zoomIn();
    }
}
