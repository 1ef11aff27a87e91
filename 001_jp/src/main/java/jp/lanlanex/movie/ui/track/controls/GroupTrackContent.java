/*
 * Gradient-filled panel that holds a group's labels. Its preferred height follows the controller's
 * label width, and its preferred width is zero so the surrounding layout decides the width.
 */
package jp.lanlanex.movie.ui.track.controls;

import java.awt.Dimension;
import java.awt.GradientPaint;

import jp.lanlanex.ui.cursor.GradientPanel;

class GroupTrackContent extends GradientPanel {
	//==============================
	// fields
	//==============================
	final GroupTrack owner;

	//==============================
	// constructors
	//==============================
	GroupTrackContent(GroupTrack owner, GradientPaint gradient) {
		super(gradient);
		this.owner = owner;
	}


	//==============================
	// methods
	//==============================
	@Override
	public Dimension getPreferredSize() {
		// The size is computed on every call, so a changed label width takes effect at the next
		// layout.
		return new Dimension(0, owner.editor.getLabelWidth());
	}

}
