/*
 * Copies the first scroll bar's value into the other two whenever the first bar's model changes.
 * The owner's shared syncing flag is set meanwhile, so a change event that reaches this handler
 * again returns at once; any exception is printed and the flag is still cleared.
 */
package jp.lanlanex.movie.ui.timeline;

import javax.swing.JScrollBar;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class ScrollBarSyncListener implements ChangeListener {
	final MvTimeLinePanel owner;

	private final JScrollBar scrollBar1;

	private final JScrollBar scrollBar2;

	private final JScrollBar scrollBar3;

	ScrollBarSyncListener(
			MvTimeLinePanel owner,
			JScrollBar scrollBar1,
			JScrollBar scrollBar2,
			JScrollBar scrollBar3) {
		this.owner = owner;
		this.scrollBar1 = scrollBar1;
		this.scrollBar2 = scrollBar2;
		this.scrollBar3 = scrollBar3;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		if(owner.syncing){
			return;
		}else{
			owner.syncing = true;
		}

		try {
			int o = scrollBar1.getValue();

			scrollBar2.setValue(o);
			scrollBar3.setValue(o);
		} catch (Exception e2) {
			e2.printStackTrace();
		} finally {
			owner.syncing = false;
		}
	}
}
