/*
 * Repaints the handler's canvas on every scene or track change, and rebuilds the selection box
 * unless the event's flag says the change affected it.
 */
package jp.lanlanex.movie.ui.edit;

import jp.lanlanex.movie.scene.event.MvSceneEvent;
import jp.lanlanex.movie.scene.event.MvSceneListener;
import jp.lanlanex.movie.track.IMvTrack;

/**
 * シーンが変更された時の動作
 */
class SceneListener implements MvSceneListener {
    final TrackHandler owner;
    SceneListener(TrackHandler owner_) {
        owner = owner_;
    }

    @Override
    public void sceneChanged(MvSceneEvent e, boolean affectScene) {
        owner.canvas.repaint();
        // 再描画
        if(!affectScene)
            owner.selection.rebuildBox();
        // 選択トラックオブジェクトが変化している可能性あり。
    }

    @Override
    public void tracksChanged(MvSceneEvent e, IMvTrack[] modifiedTracks, boolean affectSelection) {
        // The array of modified tracks is not read here, so every track event is handled the same
        // way as a scene event.
        owner.canvas.repaint();
        // 再描画
        if(!affectSelection)
            owner.selection.rebuildBox();
    }
}
