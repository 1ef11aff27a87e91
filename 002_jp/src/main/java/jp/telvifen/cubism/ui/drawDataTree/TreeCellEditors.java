/*
 * Tree cell editor for the parts tree that shows a PartsTreeRenderer component and reacts to its
 * visible and lock toggle buttons. Presses on these buttons go to VisibleToggleListener and
 * LockToggleListener, which call toggleVisibility or toggleLock. Each toggle stores the new value
 * in TreeCellFlags, applies it to the PartsData behind the edited node, refreshes the editor view
 * and stops editing. TreeDragListener spreads the stored flag to further rows while the mouse is
 * dragged.
 */
package jp.telvifen.cubism.ui.drawDataTree;

import a.Translator;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JToggleButton;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellEditor;

import jp.telvifen.cubism.CubismApp;
import jp.telvifen.cubism.EditorViewController;
import jp.lanlanex.framework.ID;
import jp.lanlanex.model3Dp.IDa;
import jp.lanlanex.model3Dp.parts.PartsData;
import jp.lanlanex.model3Dp.parts.base.creator.IBaseDataCreator;
import jp.lanlanex.model3Dp.parts.draw.creator.DrawDataCreator;

/**
 * パーツツリーのセルで、表示・ロックのトグルボタンを操作するためのセルエディタ。
 */
public class TreeCellEditors {
	public static class PartsTreeCellEditor extends AbstractCellEditor
			implements TreeCellEditor
		{
			PartsTreeRenderer renderer = new PartsTreeRenderer() {
				public Component getTreeCellRendererComponent(
					JTree tree ,
					Object value ,
					boolean selected ,
					boolean expanded ,
					boolean leaf ,
					int row ,
					boolean hasFocus
				){
					Component component = super.getTreeCellRendererComponent(
						tree ,
						value ,
						selected ,
						expanded ,
						leaf ,
						row ,
						hasFocus
					);
					return component;
				}
			};

			DefaultMutableTreeNode selectedNode;

			/**
			 * Field initializers run in declaration order, so renderer already exists here. The
			 * editor and the renderer share the same button objects.
			 */
			JToggleButton visibleButton = renderer.visibleButton;
			JToggleButton lockButton;

			public PartsTreeCellEditor()
			{
				visibleButton.addActionListener( new ActionListener() {

					long lastPress = 0;

					public void actionPerformed(ActionEvent e)
					{
						// マウスリスナで処理しているので、ここでは扱わない。
					}
				});

				visibleButton.addMouseListener( new VisibleToggleListener(this));

				lockButton =  renderer.lockButton;

				lockButton.addMouseListener( new LockToggleListener(this));
			}

			public Component getTreeCellEditorComponent(JTree tree , Object value , boolean isSelected , boolean expanded , boolean leaf , int row){
				// Remembered so that the toggle methods and getCellEditorValue act on the node
				// being edited; they need this call to have happened first.
				selectedNode = (DefaultMutableTreeNode) value;
				Component component = renderer.getTreeCellRendererComponent( tree , value , isSelected , expanded , leaf , row , true );
				return component;
			}

			public Object getCellEditorValue(){
				DefaultMutableTreeNode node = selectedNode;
				return node.getUserObject();
			}

			final void toggleVisibility(){
				// The new value is the inverse of the button's current selection. setFlag also
				// marks the key as overridden until the mouse is released.
				boolean b = visibleButton.isSelected() == false;
				TreeCellFlags.getInstance().setFlag("PartsTreeCell#visible", b);

				// PartsNodeなら、そのノードに紐づくパーツグループの表示を変更する
				if (selectedNode instanceof PartsNode ) {
					((PartsNode) selectedNode).getPartsData().setVisible(b);

					// Failures here are only printed, so the view refresh below still runs.
					try { CubismApp.workspace.getModelContext().getModel().applySelectedVisibleGroup(); }
					catch (Exception e) { e.printStackTrace(); }

					EditorViewController.refreshView();
				}

				// DrawDataNodeなら、そのノードに紐づくドローデータの表示を変更する
				else if( selectedNode instanceof DrawDataNode )
				{
					DrawDataCreator creator = ((DrawDataNode) selectedNode).getCreator();
					PartsData creatorParts = creator.getParts();
					ID drawId = creator.getId();

					// Making a draw data visible removes its ID from the group's invisible set;
					// hiding it adds the ID.
					if ( b )
						creatorParts.removeInvisibleId( drawId );
					else
						creatorParts.addInvisibleId( drawId );

					EditorViewController.refreshView();

				}

				// BaseDataNodeは非表示にできないはず。
				else if( selectedNode instanceof BaseDataNode ){
					assert false : Translator.tr2("CUBI-1538");
				}

				// Ends the edit through AbstractCellEditor, so the tree stops showing the editor
				// and listeners receive editingStopped.
				super.stopCellEditing();
			}

			final void toggleLock(){
				boolean b = lockButton.isSelected();
				b = (b == false );
				TreeCellFlags.getInstance().setFlag("PartsTreeCell#locked", b );

				// PartsNodeなら、パーツグループのロック状態を変更する
				if (selectedNode instanceof PartsNode) {

					((PartsNode) selectedNode).getPartsData().setLocked(b);
					EditorViewController.refreshView();
				}

				// DrawDataNodeやBaseDataNodeも処理する
				else if (selectedNode instanceof DrawDataNode ){
					DrawDataCreator creator = ((DrawDataNode)selectedNode).getCreator();
					PartsData creatorParts = creator.getParts();
					ID drawId = creator.getId();

					// Locking adds the ID to the group's locked set and unlocking removes it. Base
					// data below uses its creator's base ID in the same way.
					if ( b )
						creatorParts.addLockedId( drawId );
					else
						creatorParts.removeLockedId( drawId );

					EditorViewController.refreshView();
				}else if (selectedNode instanceof BaseDataNode ){
					IBaseDataCreator  creator = ((BaseDataNode)selectedNode).getCreator();
					PartsData creatorParts = creator.getParts();
					IDa  baseId = creator.getCreateBase();

					if ( b )
						creatorParts.addLockedId( (ID) baseId);
					else
						creatorParts.removeLockedId( baseId );

					EditorViewController.refreshView();
				}
				super.stopCellEditing();
			}
	   };

}
