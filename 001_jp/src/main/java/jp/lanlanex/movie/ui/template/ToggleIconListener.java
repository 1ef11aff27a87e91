/*
 * Header-button handler for a folder entry. It flips the foldable panel between open and shut and
 * swaps the button's icon to match: the checked icon when open, the normal one when shut.
 */
package jp.lanlanex.movie.ui.template;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

import jp.lanlanex.graphics.IconFactory;
import jp.lanlanex.ui.folding.FoldablePanel;

class ToggleIconListener implements ActionListener {
	final AddTemplateItemTask parent;
	private final FoldablePanel folder;
	private final JButton nameButton;

	ToggleIconListener(AddTemplateItemTask parent, FoldablePanel folder, JButton nameButton) {
		this.parent = parent;
		this.folder = folder;
		this.nameButton = nameButton;
	}

	public void actionPerformed(ActionEvent e) {
		boolean expanded = !folder.isExpanded();
		folder.setExpanded(expanded);
		nameButton.setIcon(expanded ?
			IconFactory.checkedIcon() : IconFactory.normalIcon());
	}
	
}
