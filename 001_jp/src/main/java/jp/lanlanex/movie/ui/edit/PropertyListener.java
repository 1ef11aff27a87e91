/*
 * Keeps the handler's frame and selection box in step with the timeline. On each frame change it
 * stores a fresh snapshot of the current frame in the owning handler. It then rebuilds the
 * selection box once if any selected track lies outside that frame.
 */
package jp.lanlanex.movie.ui.edit;

import jp.lanlanex.framework.undo.FrameEvent;
import jp.lanlanex.framework.undo.FrameListener;
import jp.lanlanex.movie.selection.MvCaretSelection;
import jp.lanlanex.movie.track.IMvTrack;

class PropertyListener implements FrameListener {
    final TrackHandler owner;
    PropertyListener(TrackHandler owner_) {
        owner = owner_;
    }
    @Override
    public void frameChanged(FrameEvent e) {
        MvCaretSelection timeline = (MvCaretSelection)e.getSource();
        // The snapshot must be stored first, because the range test below reads owner.frame.
        owner.frame = timeline.createSnapshot();
        // 選択トラックが現在のフレームの範囲外になったかどうか
        try {
            IMvTrack[] selected = owner.selection.getTracks();
            boolean changed = false;
            // The loop has no break, but the box is rebuilt at most once after the loop.
            for(int i = 0; i < selected.length; ++i) {
                if(!selected[i].isInRange(owner.frame))
                    changed = true;
            }
            if(changed)
                owner.selection.rebuildBox();
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }
}
