/*
 * JPanel for the dope-sheet rows that, after normal painting, draws the playhead unless the model
 * is playing, then calls erase on the owner's XOR cursor painter.
 */
package jp.lanlanex.movie.ui.timeline;

import java.awt.Graphics;

import javax.swing.JPanel;

@SuppressWarnings("serial")
class DopeSheetPanel extends JPanel {
	final MvTimeLinePanel owner;

	DopeSheetPanel(MvTimeLinePanel owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void paint(Graphics g) {
		super.paint(g);

		if (owner.model.isPlaying() == false)
			MvTimeLinePanel.paintPlayhead(g, this, owner.model);

		owner.cursorPainter.erase();
	}
}
