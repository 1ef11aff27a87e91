/*
 * Outer panel of a group row, with the same preferred size as the content panel. In developer mode
 * it refuses to paint while it still has no child component; otherwise it paints as a plain
 * JPanel.
 */
package jp.lanlanex.movie.ui.track.controls;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JPanel;

import a.MovieStrings;
import jp.lanlanex.util.DebugUtil;

class GroupTrackPanel extends JPanel {
	//==============================
	// fields
	//==============================
	final GroupTrackBase owner;

	//==============================
	// constructors
	//==============================
	GroupTrackPanel(GroupTrackBase owner) {
		super();
		this.owner = owner;
	}

	//==============================
	// methods
	//==============================
	@Override
	public Dimension getPreferredSize() {
		return new Dimension(0, owner.editor.getLabelWidth());
	}

	@Override
	public void paint(Graphics g) {
		if(DebugUtil.isDeveloperMode()) {
			// owner.panel is this very panel, created by GroupTrackBase.createPanel, so the check
			// fails when addContent has not run before the first paint.
			if(owner.panel.getComponentCount() == 0) {
				throw new RuntimeException(MovieStrings.lookup("MOVI-0135"));
			}
		}
		super.paint(g);
	}
}
