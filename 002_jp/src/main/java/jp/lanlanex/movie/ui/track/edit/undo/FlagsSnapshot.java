/*
 * Holds a track's visible and editable flags and writes both back in restore; TrackFlagsEdit takes
 * one before the change and one at undo.
 */
package jp.lanlanex.movie.ui.track.edit.undo;

import jp.lanlanex.movie.track.IMvTrack;

class FlagsSnapshot {

  boolean enabled;
  boolean locked;
  final TrackFlagsEdit edit;

  public FlagsSnapshot(TrackFlagsEdit edit, IMvTrack track) {
    this.edit = edit;
    this.enabled = track.isVisible();
    this.locked = track.isEditable();
  }

  public void restore(IMvTrack track) {
    track.setVisible(enabled);
    track.setEditable(locked);
  }
}
