/*
 * Unnamed Swing action that calls LayerTool.deleteSelected, which selects every visible, enabled
 * layer that is not a container.
 */
package jp.lanlanex.design.layer.edit;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class DeleteAction extends AbstractAction {
    final LayerTool owner;

    DeleteAction(LayerTool owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.deleteSelected();
    }
}
