/*
 * On each SelectionManager change, copies the selected id into owner.selectedTrackId. It then
 * resets the track editor if any edited track is not active at that id, so the editor never keeps
 * tracks that are inactive at the current id.
 */
package jp.lanlanex.movie.ui.view;

import jp.lanlanex.framework.selection.SelectionEvent;
import jp.lanlanex.framework.selection.SelectionListener;
import jp.lanlanex.movie.selector.SelectionManager;
import jp.lanlanex.movie.track.IMvTrack;

/**
   * SelectionManager が変化したら、選択 ID で有効でなくなったトラックがあれば
   * TrackEditor をリセットします。
   *
   * @see SelectionManager
   */
  class MovieView$17 implements SelectionListener {
    final MovieView owner;

    MovieView$17(MovieView view) {
      owner = view;
    }

    @Override
    public void onSelectionChanged(SelectionEvent event) {
      // The cast sits outside the try, so a source of the wrong type is not caught here.
      SelectionManager selector = (SelectionManager)event.getSource();
      owner.selectedTrackId = selector.getSelectedId();
      try {
        IMvTrack[] tracks = owner.trackEditor.getTracks();
        boolean isDestroyed = false;
        // The loop does not stop at the first inactive track; one inactive track is enough for a
        // reset. An empty track array leaves the editor untouched.
        for (int i = 0 ; i < tracks.length; i++) 
          if (!tracks[i].isActiveAt(owner.selectedTrackId))
            isDestroyed = true;
        
        if (isDestroyed)
          owner.trackEditor.reset();
        
      } catch (Exception ex) {
        // Errors from reading or checking the tracks are printed and swallowed; selectedTrackId
        // has already been updated by then.
        ex.printStackTrace();
      }
    }
  }
