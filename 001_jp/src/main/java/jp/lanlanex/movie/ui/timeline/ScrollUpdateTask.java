/*
 * Deferred job from ScrollFollowListener that re-applies the current frame snapshot to all tracks.
 */
package jp.lanlanex.movie.ui.timeline;

class ScrollUpdateTask implements Runnable {
  final ScrollFollowListener owner;

  ScrollUpdateTask(ScrollFollowListener owner){
    this.owner = owner;
  }

  @Override
  public void run(){
    this.owner.model.refreshAllTracks();
  }
}
