/*
 * Reacts to selection changes by letting the handler enable or disable its copy, cut and delete
 * actions, then repainting the canvas.
 */
package jp.lanlanex.movie.ui.edit;

import jp.lanlanex.framework.undo.FrameEvent;
import jp.lanlanex.framework.undo.FrameListener;
import jp.lanlanex.movie.ui.resize.ResizeTool;

class SelectionListener implements FrameListener {
    final TrackHandler owner;
    SelectionListener(TrackHandler owner_) {
        owner = owner_;
    }

    /**
     * 選択されたトラックに応じてアクションの有効状態を更新する
     *
     * @param e
     */
    @Override
    public void frameChanged(FrameEvent e) {
        // The event source must be a ResizeTool, or this cast throws ClassCastException.
        ResizeTool selection = (ResizeTool)e.getSource();

        owner.updateActionState(selection);

        owner.canvas.repaint();
    }
}
