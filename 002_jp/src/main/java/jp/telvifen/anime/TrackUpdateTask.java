/*
 * Runnable that pushes a fixed set of selected tracks into the owner frame's dragger and parameter
 * panels; an exception from either panel is printed, not rethrown.
 */
package jp.telvifen.anime;

import jp.lanlanex.movie.track.IMvTrack;

// 選択中のトラックをUIに反映する
class TrackUpdateTask implements Runnable {
  final SelectionDragListener owner;
  private final IMvTrack[] tracks;
  
  TrackUpdateTask(SelectionDragListener owner, IMvTrack[] tracks) {
    this.owner = owner;
    this.tracks = tracks;
  }
  @Override
  public void run() {
    try {
      owner.frame.draggerPanel.setTracks(tracks);
      owner.frame.paramPanel.setTracks(tracks);
    } catch(Exception e) {
      e.printStackTrace();
    }
  }
}
