/*
 * Swing action that, when triggered, calls its owning LayerTool's alignRight, which forwards to
 * LayerOrderer.normalizeOrder.
 */
package jp.lanlanex.design.layer.edit;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class AlignRightAction extends AbstractAction {
    final LayerTool owner;
    AlignRightAction(LayerTool owner, String name) {
        super( name ) ;
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.alignRight();
    }
}
