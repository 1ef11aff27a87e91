/*
 * Row panel whose preferred size has zero width and the editor's ruler height, leaving the width
 * to the layout. In developer mode it throws while painting if the owning row's panel has no
 * children, which makes a row built without content show up right away.
 */
package jp.lanlanex.movie.ui.track.row;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JPanel;

import a.MovieStrings;
import jp.lanlanex.util.DebugUtil;

class RowContainer extends JPanel {
	RowContainer(EffectTrackRow owner) {
		this.owner = owner;
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public Dimension getPreferredSize() {
		return new Dimension(0, owner.editor.getRulerHeight());
	}
	@Override
	public void paint(Graphics g) {
		if(DebugUtil.isDeveloperMode()) {
			if(owner.panel.getComponentCount() == 0) {
				throw new RuntimeException(MovieStrings.lookup("MOVI-0135"));
			}
		}
		super.paint(g);
	}
	final EffectTrackRow owner;
}
