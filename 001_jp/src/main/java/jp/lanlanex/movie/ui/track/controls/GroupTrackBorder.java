/*
 * Container around the group content that paints its children, then outlines the row with a
 * 2-pixel stroke in the selected colour whenever the view settings contain the owner's track.
 */
package jp.lanlanex.movie.ui.track.controls;

import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LayoutManager;

import javax.swing.JPanel;

class GroupTrackBorder extends JPanel {
	//==============================
	// fields
	//==============================
	final GroupTrack owner;

	//==============================
	// constructors
	//==============================
	GroupTrackBorder(GroupTrack owner, LayoutManager  layout) {
		super(layout);
		this.owner = owner;
	}

	//==============================
	// methods
	//==============================
	@Override
	public void paint(Graphics g) {
		// The children are painted first so the outline lies on top of them.
		super.paint(g);
		Graphics2D g2 = (Graphics2D)g;

		if(owner.editor.getEditor().getViewSettings().contains(owner.track)) {

			g.setColor(GroupTrack.selectedColor);
			g2.setStroke(new BasicStroke(2));
			// The width extends past the right edge. On a 200x30 panel the rectangle spans x from
			// 1 to 203 and y from 1 to 28, so its right side falls outside the painted area.
			g.drawRect(1, 1, this.getWidth() + 2, this.getHeight() - 3);
		}
	}
}
