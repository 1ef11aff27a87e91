/*
 * Edits a tree cell by returning the renderer's own component, whose visible and lock toggle
 * buttons carry mouse listeners that call toggleVisible and toggleLocked. Each toggle records the
 * new state in StateFlags under a fixed key. PartsTreeDragListener reads that key while the mouse
 * is held and the click listeners clear it on release, so a drag repeats the same state on other
 * rows. The change goes to the part itself or to the part's ID lists, depending on the node type,
 * and editing stops afterwards.
 */
package jp.telvifen.cubism.ui.partstree;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JToggleButton;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellEditor;

import a.Translator;
import jp.telvifen.cubism.CubismApp;
import jp.telvifen.cubism.CubismUpdater;
import jp.lanlanex.framework.ID;
import jp.lanlanex.model3Dp.IDa;
import jp.lanlanex.model3Dp.parts.PartsData;
import jp.lanlanex.model3Dp.parts.base.creator.IBaseDataCreator;
import jp.lanlanex.model3Dp.parts.draw.creator.DrawDataCreator;

public class PartsTreeCellEditor extends AbstractCellEditor implements TreeCellEditor {
	/**
	 * Editing and rendering share this renderer, so the buttons below are the ones drawn in the
	 * cell.
	 */
	PartsTreeCellRenderer renderer = new PartsTreeCellRenderer();

	DefaultMutableTreeNode selectedNode;

	JToggleButton visibleButton = renderer.showToggle;
	JToggleButton lockedButton;

	public PartsTreeCellEditor() {
		visibleButton.addActionListener( new EditorTimerListener(this) );
		visibleButton.addMouseListener( new ToggleVisibleClickListener(this) );

		lockedButton = renderer.lockToggle;
		lockedButton.addMouseListener( new ToggleLockedClickListener(this) );
	}

	/**
	 * 編集用のコンポーネントを返す。
	 */
	@Override
	public Component getTreeCellEditorComponent(JTree tree, Object value, boolean isSelected, boolean expanded,
			boolean leaf, int row) {
		// The node is kept so that the toggles and getCellEditorValue act on the row being edited.
		selectedNode = (DefaultMutableTreeNode) value;
		return renderer.getTreeCellRendererComponent( tree, value, isSelected, expanded, leaf, row, true );
	}

	/**
	 * 選択中セル項目内容、つまり、DrawDataCreator、PartsData、BaseDataCreatorのいずれかのインスタンスを返す。
	 */
	@Override
	public Object getCellEditorValue() {
		return selectedNode.getUserObject();
	}

	/**
	 * パーツの表示状態をトグルする。
	 */
	final void toggleVisible() {

		// OnMousePressされた時点での状態を保存
		boolean isVisible = !visibleButton.isSelected();
		// Saving the value lets a later drag apply the same state to the rows it passes over.
		StateFlags.getInstance().setValue( "PartsTreeCell#visible", isVisible );

		// A whole part stores visibility on itself. It is followed by a full model refresh, and a
		// refresh failure is printed without stopping the repaint.
		if( selectedNode instanceof PartsDataNode ) {
			PartsData pd = ( (PartsDataNode) selectedNode ).getData();
			pd.setVisible( isVisible );

			try {
				CubismApp.documents.getActiveDocument().getModel().refreshAll();
			} catch( Exception e ) {
				e.printStackTrace();
			}
			CubismUpdater.repaintView();

		}else if( selectedNode instanceof DrawDataCreatorNode ) {
			DrawDataCreator dcn = ( (DrawDataCreatorNode) selectedNode ).getCreator();
			PartsData pd = dcn.getParts();
			ID id = dcn.getId();
			if( isVisible ) {
				pd.removeInvisibleID( id );
			}else {
				pd.addInvisibleID( id );
			}
			CubismUpdater.repaintView();

		}else if( selectedNode instanceof BaseDataCreatorNode ) {
			// BaseDateにはvisible状態を保持することができない。
			// よって、「BaseDataCreator の上」にカーソルがあるとき以下の実行は禁止
			assert false : Translator.tr2( "CUBI-1538" ); //$NON-NLS-1$
		}
		// Stopping the edit returns the cell to plain rendering, so the next click starts a new
		// edit.
		stopCellEditing();
	}

	/**
	 * パーツのロック状態を設定する。
	 */
	final void toggleLocked() {
		// As with visibility, this is the state after the press, and it is shared through
		// StateFlags for dragging.
		boolean isLocked = !lockedButton.isSelected();
		StateFlags.getInstance().setValue( "PartsTreeCell#locked", isLocked );

		if( selectedNode instanceof PartsDataNode ) {
			PartsData pd = ( (PartsDataNode) selectedNode ).getData();
			pd.setLocked( isLocked );
			CubismUpdater.repaintView();

		}else if( selectedNode instanceof DrawDataCreatorNode ) {
			DrawDataCreator dcn = ( (DrawDataCreatorNode) selectedNode ).getCreator();
			PartsData pd = dcn.getParts();
			ID id = dcn.getId();
			if( isLocked ) {
				pd.addLockedID( id );
			}else {
				pd.removeLockedID( id );
			}
			CubismUpdater.repaintView();

		}else if( selectedNode instanceof BaseDataCreatorNode ) {
			// Base data is locked by adding its BaseData, cast to ID, to the owning part's
			// locked-ID list.
			IBaseDataCreator pd = ( (BaseDataCreatorNode) selectedNode ).getCreator();
			PartsData partsData = pd.getPartsData();
			IDa.BaseData id = pd.getBaseData();
			if( isLocked ) {
				partsData.addLockedID( (ID) id );
			}else {
				partsData.removeLockedID( (ID) id );
			}
			CubismUpdater.repaintView();
		}
		stopCellEditing();
	}
}
