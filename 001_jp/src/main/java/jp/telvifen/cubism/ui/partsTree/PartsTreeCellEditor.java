/*
 * Edits parts tree cells through the visibility toggle of its own PartsTreeEditorRenderer.
 * getTreeCellEditorComponent remembers the node and returns the renderer's row. A toggle press
 * reaches toggleVisibility through PartsTreeToggleMouseListener, which publishes the inverted
 * state in StateFlags for PartsTreeDragHandler to apply to dragged-over rows and then ends
 * editing.
 */
package jp.telvifen.cubism.ui.partsTree;

import javax.swing.JToggleButton;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellEditor;

import jp.telvifen.cubism.CubismUpdater;
import jp.telvifen.cubism.ui.partstree.StateFlags;

/**
 * パーツツリーのセルエディタ
 */
public class PartsTreeCellEditor extends javax.swing.AbstractCellEditor implements TreeCellEditor {

	/** ノードに対応するセルを描画するレンダラ */
	PartsTreeEditorRenderer renderer;
	/**
	 * Node of the current edit; getCellEditorValue throws NullPointerException if it is called
	 * before any edit.
	 */
	DefaultMutableTreeNode node;

	/** 表示する／しないを切り替えるトグルボタン */
	JToggleButton toggleButton;

	public PartsTreeCellEditor(){
		renderer = new PartsTreeEditorRenderer();
		toggleButton = renderer.visibleToggle;

		toggleButton.addActionListener(new PartsTreeToggleActionListener(PartsTreeCellEditor.this));
		toggleButton.addMouseListener(new PartsTreeToggleMouseListener(PartsTreeCellEditor.this));
	}

	@Override
	public java.awt.Component getTreeCellEditorComponent(JTree tree, Object value,
			boolean isSelected, boolean expanded, boolean leaf, int row){
		this.node = (DefaultMutableTreeNode) value;
		return renderer.getTreeCellRendererComponent(tree, value, isSelected, expanded, leaf, row,
				true);
	}

	@Override
	public Object getCellEditorValue(){
		return node.getUserObject();
	}

	/**
	 * 表示ステータスを反転させる。
	 * 値は状態フラグに一時的に記録される。
	 */
	final void toggleVisibility(){
		boolean visible = !this.toggleButton.isSelected();

		// Stays defined until the toggle's mouse release undefines it.
		StateFlags.getInstance().setValue("PartsTreeCell#visible", visible);

		if(node instanceof LayerLeafNode){
			updateModel();
		}

		stopCellEditing();

	}

	private void updateModel(){
		CubismUpdater.repaintView();
	}
}
