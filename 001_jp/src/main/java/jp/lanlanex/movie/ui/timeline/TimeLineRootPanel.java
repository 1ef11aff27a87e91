/*
 * A JPanel with the given layout that keeps a reference to its owning timeline panel.
 */
package jp.lanlanex.movie.ui.timeline;

import java.awt.LayoutManager;

import javax.swing.JPanel;

class TimeLineRootPanel extends JPanel {
	final MvTimeLinePanel owner;

	TimeLineRootPanel(MvTimeLinePanel owner, LayoutManager layout) {
		super(layout);
		this.owner = owner;
	}
}
