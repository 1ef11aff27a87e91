/*
 * Outer panel of an effect row. Its preferred height is the controller's ruler height and its
 * preferred width is zero. In developer mode, painting throws while no content has been added
 * through addContent.
 */
package jp.lanlanex.movie.ui.track.effect;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JPanel;

import a.MovieStrings;
import jp.lanlanex.util.DebugUtil;

class EffectTrackPanel extends JPanel {

	//==============================
	// fields
	//==============================
	final EffectTrack owner;

	//==============================
	// constructors
	//==============================
	EffectTrackPanel(EffectTrack owner) {
		super();
		this.owner = owner;
	}


	//==============================
	// overrides
	//==============================
	@Override
	public Dimension getPreferredSize() {
		// The height follows the ruler height, while group rows use the label width.
		return new Dimension(0, owner.editor.getRulerHeight());
	}

	@Override
	public void paint(Graphics g) {
		if(DebugUtil.isDeveloperMode()) {
			// owner.panel is this very panel, created in EffectTrack.initPanel, so the check fails
			// when addContent has not run before the first paint.
			if(owner.panel.getComponentCount() == 0) {
				throw new RuntimeException(MovieStrings.lookup("MOVI-0135"));
			}
		}
		super.paint(g);
	}
}
