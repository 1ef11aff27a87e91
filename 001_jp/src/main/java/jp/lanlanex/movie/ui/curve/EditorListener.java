/*
 * Frame listener on the curve point selection; each frame change event makes its CurveToolSelector
 * rebuild the selection quad.
 */
package jp.lanlanex.movie.ui.curve;

import jp.lanlanex.framework.undo.FrameEvent;
import jp.lanlanex.framework.undo.FrameListener;

class EditorListener implements FrameListener {
    final CurveToolSelector owner;

    EditorListener( CurveToolSelector owner ) {
        this.owner = owner;
    }

    @Override
    public void frameChanged( FrameEvent event ) {
        this.owner.rebuildRect();
    }
}
