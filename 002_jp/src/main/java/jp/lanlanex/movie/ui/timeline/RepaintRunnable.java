/*
 * Runnable that refreshes the track selection of the given listener's model when run.
 */
package jp.lanlanex.movie.ui.timeline;

class RepaintRunnable implements Runnable {

	final TimeLineSelectionListener this_;
	
	RepaintRunnable(TimeLineSelectionListener this_) {
		this.this_ = this_;
	}

	@Override
	public void run() {
		this_.model.refreshTrackSelection();
	}
}
