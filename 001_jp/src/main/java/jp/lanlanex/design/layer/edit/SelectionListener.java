/*
 * Frame listener that LayerTool registers on its LayerSelection in init. On each change it casts
 * the event source back to LayerSelection and lets LayerTool enable or disable the actions that
 * depend on the selection.
 */
package jp.lanlanex.design.layer.edit;

import jp.lanlanex.design.layer.selection.LayerSelection;
import jp.lanlanex.framework.undo.FrameEvent;
import jp.lanlanex.framework.undo.FrameListener;

class SelectionListener implements FrameListener {
    final LayerTool owner;

    SelectionListener(LayerTool owner) {
        this.owner = owner;
    }

    @Override
    public void frameChanged(FrameEvent e) {
        LayerSelection model = (LayerSelection)
                e.getSource();
        owner.updateModeActions(model);
    }

}
