/*
 * Runnable that sets the first left scroll pane's viewport back to a saved view position when run.
 */
package jp.lanlanex.movie.ui.timeline;

import java.awt.Point;

class ViewPositionRestorer implements Runnable {
	final MvTimeLinePanel owner;

	private final Point vp;

	ViewPositionRestorer(MvTimeLinePanel owner, Point vp) {
		this.owner = owner;
		this.vp = vp;
	}

	@Override
	public void run() {
		owner.scroll1.getViewport().setViewPosition(vp);
	}
}
