/*
 * Repaints the owner's mainSouthSub strip on every change of the scroll bar model it is registered
 * on.
 */
package jp.lanlanex.movie.ui.timeline;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class RepaintOnChangeListener implements ChangeListener {
	final MvTimeLinePanel owner;

	RepaintOnChangeListener(MvTimeLinePanel owner) {
		this.owner = owner;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		owner.mainSouthSub.repaint();
	}
}
