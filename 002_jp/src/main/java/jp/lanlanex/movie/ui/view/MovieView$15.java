/*
 * Scene listener that repaints the owner's unit panel on every scene or track-list change. It
 * resets the track editor only when the change is not a restore, so a restore keeps the current
 * edit target.
 */
package jp.lanlanex.movie.ui.view;

import jp.lanlanex.movie.scene.event.MvSceneEvent;
import jp.lanlanex.movie.scene.event.MvSceneListener;
import jp.lanlanex.movie.track.IMvTrack;

/**
   * シーンが変わったら再描画します 
   */
  class MovieView$15 implements MvSceneListener {
    final MovieView owner;

    MovieView$15(MovieView view) {
      owner = view;
    }

    @Override
    public void sceneChanged(MvSceneEvent event,boolean restored) {
      owner.unitPanel.repaint();
      
      // When restored is true, the editor keeps its tracks and only the repaint happens.
      if (!restored)
        owner.trackEditor.reset();
    }

    @Override
    public void tracksChanged(MvSceneEvent event,IMvTrack[] tracks,boolean restored) {
      owner.unitPanel.repaint();
      
      if (!restored)
        owner.trackEditor.reset();
    }
  }
