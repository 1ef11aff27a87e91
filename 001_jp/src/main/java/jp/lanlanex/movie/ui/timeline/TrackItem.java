/*
 * A foldable group row for one IMvTrack, which TimelineController.findItem locates by track
 * reference. setActive passes the expanded flag to the track's setUiInvalid after the columns are
 * folded and layout sizes are updated.
 */
package jp.lanlanex.movie.ui.timeline;

import jp.lanlanex.movie.track.IMvTrack;

/**
 * トラックアイテム
 */
public class TrackItem extends ItemGroup {
   IMvTrack track;
   final TimelineController trackOwner;

   public TrackItem(TimelineController timelineController, IMvTrack iMvTrack, int order, int posX, int posY) {
      super(timelineController, order, posX, posY);
      trackOwner = timelineController;
      this.track = iMvTrack;
   }

   @Override
   public void setActive(boolean expanded) {
      super.setActive(expanded);
      this.track.setUiInvalid(expanded);
   }

   public IMvTrack getTrack() {
      return this.track;
   }
}
