/*
 * Holds a track's start, duration and internal offset as they were when a slide began, so each
 * drag event works from these fixed values.
 */
package jp.lanlanex.movie.ui.track.edit;

import jp.lanlanex.movie.track.IMvTrack;

class SlideState {

  int inPoint;
  int outPoint;
  int duration;
  IMvTrack track;
  final TrackSlideTool tool;

  SlideState(TrackSlideTool tool, IMvTrack track) {
    this.tool = tool;
    this.track = track;
    this.inPoint = this.track.getStart();
    this.duration = this.track.getDuration();
    // outPoint holds the internal offset, not an end frame.
    this.outPoint = this.track.getInternalOffset();
  }
}
