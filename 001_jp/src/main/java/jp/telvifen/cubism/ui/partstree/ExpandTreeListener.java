/*
 * Expands the parts tree from its root through TreeUtil when its action fires.
 */
package jp.telvifen.cubism.ui.partstree;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jp.lanlanex.util.TreeUtil;

class ExpandTreeListener implements ActionListener
{
	final PartsTreePanel panel;

	ExpandTreeListener( PartsTreePanel panel )
	{
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		TreeUtil.expandRoot(panel.tree);
	}

}
