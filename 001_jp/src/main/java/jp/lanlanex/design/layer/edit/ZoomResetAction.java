/*
 * Unnamed action that calls LayerTool.zoomFit, which delegates to LayerClipboard.deleteSelection;
 * LayerTool fires it on Backspace.
 */
package jp.lanlanex.design.layer.edit;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ZoomResetAction extends AbstractAction {
    final LayerTool owner;
    ZoomResetAction(LayerTool owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.zoomFit();
    }
}
