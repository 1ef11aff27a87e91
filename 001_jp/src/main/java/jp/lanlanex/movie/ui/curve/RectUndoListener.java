/*
 * Edit-change listener on a MultiPointAction's compound edit. On every state change it prints a
 * line to standard output, rebuilds the selector's box, and runs the action's begin and update
 * hooks, which repaint the panel.
 */
package jp.lanlanex.movie.ui.curve;

import jp.lanlanex.ui.errors.EditChangeEvent;
import jp.lanlanex.ui.errors.EditChangeListener;

class RectUndoListener implements EditChangeListener {

    final MultiPointAction owner;

    RectUndoListener( MultiPointAction owner ) {
        this.owner = owner;
    }

    @Override
    public void stateChanged( EditChangeEvent event ) {
        System.out.printf("update rect\t\t\t\t\t@@_CurveActions.Act_RectBox.mouseReleased(...).new UndoRedoListener() {...}\n" );
        this.owner.owner.rebuildRect();
        this.owner.onBegin();
        this.owner.onUpdate();
    }
}
