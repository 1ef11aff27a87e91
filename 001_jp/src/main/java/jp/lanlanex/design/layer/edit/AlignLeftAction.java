/*
 * Swing action that, when triggered, calls its owning LayerTool's alignLeft, which forwards to
 * LayerOrderer.moveBackward.
 */
package jp.lanlanex.design.layer.edit;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class AlignLeftAction extends AbstractAction {
    final LayerTool owner;
    AlignLeftAction(LayerTool owner, String name) {
        super( name ) ;
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.alignLeft();
    }
}
