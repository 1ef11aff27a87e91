/*
 * Registered on each CompoundEdit built by LayerTool.buildEdit; every state change of that edit
 * makes the owning tool repaint and fire a layer event with the live flag false.
 */
package jp.lanlanex.design.layer.edit;

import jp.lanlanex.ui.errors.EditChangeEvent;
import jp.lanlanex.ui.errors.EditChangeListener;

class EditListener implements EditChangeListener {
    final LayerTool owner;

    EditListener(LayerTool owner) {
        this.owner = owner;
    }

    //Invoked when the editor's state changes.
    @Override
    public void stateChanged(EditChangeEvent e) {
        owner.repaintAndFire(true, false);
    }

}
