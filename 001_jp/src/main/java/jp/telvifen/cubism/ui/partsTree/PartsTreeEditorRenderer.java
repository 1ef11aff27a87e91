/*
 * Renderer that PartsTreeCellEditor draws its editing cell with; every call passes straight to
 * PartsTreeCellRenderer, so an edited row looks like a rendered one.
 */
package jp.telvifen.cubism.ui.partsTree;

import javax.swing.JTree;

/**
 * セルエディタが編集中のセルを描画するためのレンダラ
 */
public class PartsTreeEditorRenderer extends PartsTreeCellRenderer {

	public PartsTreeEditorRenderer(){
		super();
	}

	@Override
	public java.awt.Component getTreeCellRendererComponent(JTree tree, Object value,
			boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus){
		return super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
	}
}
