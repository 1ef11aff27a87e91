/*
 * Mouse listener for one page-number link. The label turns red while the pointer is over it and
 * back to linkColor when it leaves. A click calls startLoading with the index the label was built
 * for.
 */
package jp.telvifen.cubism.ui.libraryOnline;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;

class PageLinkMouseListener extends MouseAdapter {

	private final JLabel label;
	private final int index;
	final LibraryOnlineView view;

	PageLinkMouseListener(final LibraryOnlineView view, JLabel label, int index) {
		this.view = view;
		this.label = label;
		this.index = index;
	}

	@Override
	public void mouseExited(MouseEvent e) {
		label.setForeground(LibraryOnlinePanel.linkColor);
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		label.setForeground(Color.RED);
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		view.startLoading(index);
	}
}
