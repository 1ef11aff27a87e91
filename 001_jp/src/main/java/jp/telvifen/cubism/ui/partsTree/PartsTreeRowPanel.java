/*
 * Row container returned by PartsTreeCellRenderer; it keeps its renderer and paints as a plain
 * JPanel.
 */
package jp.telvifen.cubism.ui.partsTree;

import javax.swing.JPanel;

class PartsTreeRowPanel extends JPanel {
	final PartsTreeCellRenderer renderer;

	PartsTreeRowPanel(PartsTreeCellRenderer cellRenderer){
		this.renderer = cellRenderer;
	}

	@Override
	public void paint(java.awt.Graphics graphics){
		super.paint(graphics);
	}
}
