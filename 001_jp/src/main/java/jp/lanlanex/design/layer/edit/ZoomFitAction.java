/*
 * Unnamed action that calls LayerTool.zoomOut, which asks LayerClipboard to cut the selection.
 */
package jp.lanlanex.design.layer.edit;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ZoomFitAction extends AbstractAction {
    final LayerTool owner;
    ZoomFitAction(LayerTool owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.zoomOut();
    }
}
