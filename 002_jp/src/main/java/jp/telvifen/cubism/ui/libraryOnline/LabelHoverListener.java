/*
 * Gives a label hover feedback: it turns red while the pointer is over it and returns to
 * LibraryOnlinePanel.highlightColor when the pointer leaves. A click asks the owner panel to
 * reload asynchronously with the index fixed at construction.
 */
package jp.telvifen.cubism.ui.libraryOnline;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;

	class LabelHoverListener extends MouseAdapter {

	final LibraryOnlineContentPanel owner;
	private final JLabel label;
	private final int index;

	LabelHoverListener(LibraryOnlineContentPanel owner, JLabel label,
			int index) {
		super();

		this.owner = owner;
		this.label = label;
		this.index = index;
	}

	@Override
	public void mouseExited(MouseEvent e) {
		label.setForeground(LibraryOnlinePanel.highlightColor);
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		label.setForeground(new Color(0xff0000));
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		owner.reloadAsync(index);
	}
}
