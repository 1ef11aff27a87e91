/*
 * Handles drag and drop of draw-data nodes inside the parts tree, moving a draw data to another
 * position or parts group. While dragging, dragOver paints an XOR bar at the slot under the
 * pointer. drop calls performDrop, which checks the nodes, changes the tree, records a grouped
 * remove-and-add undo edit, selects the moved draw data and refreshes the views. performDrop
 * returns null on success or a message, and drop accepts or rejects the drop from that.
 */
package jp.telvifen.cubism.ui.drawDataTree;

import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;

import javax.swing.tree.DefaultMutableTreeNode;

import i18n.CubismText;
import jp.telvifen.cubism.CubismApp;
import jp.telvifen.cubism.EditorViewController;
import jp.telvifen.cubism.ModelContext;
import jp.telvifen.cubism.selector.IdSelector;
import jp.telvifen.cubism.ui.morphEditor.TextureManager;
import jp.telvifen.cubism.undo.DrawDataPlacementUndo;
import jp.lanlanex.graphics.draw.FilledRect;
import jp.lanlanex.graphics.xor.XorPainter;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.parts.PartsData;
import jp.lanlanex.model3Dp.parts.draw.creator.DrawDataCreator;
import jp.lanlanex.ui.dnd.tree.AutoscrollTree;
import jp.lanlanex.ui.dnd.tree.DropLocation;
import jp.lanlanex.ui.dnd.tree.TreeDragDropHandler;
import jp.lanlanex.ui.undo.GroupUndoableEdit;
import jp.lanlanex.ui.undo.SelectionUndoManager;
import jp.lanlanex.ui.undo.UndoEditListener;
import jp.lanlanex.ui.undo.UndoStateEvent;

public class PartsTreeDropHandler extends TreeDragDropHandler
{
	XorPainter	dropRenderer;

	public PartsTreeDropHandler(AutoscrollTree tree)
	{
		super(tree);
		dropRenderer = new XorPainter(tree , tree.getClipArea());
	}

	public void dragOver(DropTargetDragEvent dtde)
	{
		DropLocation location = DropLocation.locate( tree , dtde.getLocation() );

		FilledRect rect = null;

		// Only a before or after slot gets a bar; a drop inside a node or over nothing passes null
		// to redraw.
		if ( location.isBeforeOrAfter() ) rect = new FilledRect(location.getDropBounds());

		dropRenderer.redraw( rect );
	}


	public void drop(DropTargetDropEvent dtde)
	{
		// A null result means success. Any message rejects the drop and is only printed to
		// standard output.
		String err = performDrop(dtde);
		if(err != null){
			dtde.rejectDrop();
			System.out.println(err + "");
		}else{
			dtde.acceptDrop(dtde.getDropAction());
			dtde.getDropTargetContext().dropComplete(true);
		}
	}

	public String performDrop(DropTargetDropEvent dtde)
	{
		try
		{
			// 下準備
			dropRenderer.erase();
			// The feedback bar was erased above, before any check, so it also disappears when the
			// drop is refused.
			DropLocation location = DropLocation.locate( tree , dtde.getLocation() );
			Transferable transferable = dtde.getTransferable();

			if ( !transferable.isDataFlavorSupported(DrawDataCreator.drawDataFlavor))
				return "Not supported Flavor";

			// 実行できない場合、失敗
			if (location.isNone())
				return "NO ACTION";

			ModelContext context = CubismApp.workspace.getModelContext();
			Model modelImpl = context.getModel();
			TextureManager.setInstance( modelImpl.getTextureManager() );

			DrawDataCreator creator1 = (DrawDataCreator) transferable.getTransferData(DrawDataCreator.drawDataFlavor);

			Object userObject = location.getUserObject();
			// Drops are allowed only onto another draw-data node; a parts or base-data row returns
			// a failure message.
			if ( !( userObject instanceof DrawDataCreator )) return "DIFFERENT TYPE";

			DrawDataCreator creator2 = (DrawDataCreator) userObject;
			DefaultMutableTreeNode node1 = getSelectedNode();
			DefaultMutableTreeNode node2 = location.getNode();

			if ( node1.equals( node2 )) return CubismText.getText("CUBI-0713");

			// An inside drop targets the hovered node itself; a before or after drop targets its
			// parent, the group that holds it.
			DefaultMutableTreeNode destNode = (DefaultMutableTreeNode) (location.isInside() ? node2 : node2.getParent() );


			PartsData parts2 = null;
			PartsData parts1 = null;
			DrawDataCreator creatorData1 = null;
			DefaultMutableTreeNode parentNode = null;
			
			{
				parentNode = (DefaultMutableTreeNode) getSelectedNode().getParent();
				if (parentNode == null) {
					return CubismText.getText("CUBI-0714");
				}

				// Draw-data nodes sit two levels under their parts node, so the grandparent of
				// both the dragged node and the target node must hold PartsData. parts2 becomes
				// the destination group.
				Object parentObj = ((DefaultMutableTreeNode) node1.getParent().getParent()).getUserObject(); {
					if (! (parentObj instanceof PartsData)) {
						return CubismText.getText("CUBI-1452");
					}
					parts1 = (PartsData) parentObj;
				}
				
				{
					Object objectCreator = node1.getUserObject(); {
						if (! (objectCreator instanceof DrawDataCreator)) {
							return CubismText.getText("CUBI-1453");
						}
						creatorData1 = (DrawDataCreator) objectCreator;
					}
				}

				{
					Object parent2_Obj = ((DefaultMutableTreeNode) node2.getParent().getParent()).getUserObject(); {
						if (! (parent2_Obj instanceof PartsData)) {
							return CubismText.getText("CUBI-1454");
						}
						parts2 = (PartsData) parent2_Obj;
					}
				}
			}

			//D&D処理
			{
				// A move removes the dragged node from its old parent right away. Copy and link
				// leave the tree unchanged, and any other action throws, which the catch turns
				// into a failure message.
				int action = dtde.getDropAction();

				// 移動処理
				if (action == DnDConstants.ACTION_MOVE) {
					parentNode.remove(node1);
				} else if (action == DnDConstants.ACTION_LINK|| action == DnDConstants.ACTION_COPY) {

				}
				// エラー処理
				else {
					throw new RuntimeException("Not supported");
				}
			}

			// 描画データを追加
			int index = destNode.getIndex(node2) + (location.isBefore() ? 0 : 1);

			// The index above is taken after a move has removed the dragged node, so it counts
			// positions in the changed tree. Example: with the dragged node at 1 and the target at
			// 3 under the same parent, the target is at 2 after removal, giving 2 for a before
			// drop and 3 for an after drop.
			DrawDataPlacementUndo undoR = DrawDataPlacementUndo.createRemoveFor(modelImpl ,creatorData1.getDrawData());
			DrawDataPlacementUndo undoA = DrawDataPlacementUndo.createAddAt(parts2 , creatorData1, index);

			// Remove and add are grouped, so one undo or redo step covers the whole move.
			GroupUndoableEdit group = new GroupUndoableEdit(CubismText.getText("CUBI-1455"));
			group.addEdit(undoR);
			group.addEdit(undoA);

			SelectionUndoManager undoManager = context.getUndoManager();

			undoManager.addEdit(group);
			IdSelector idSelector = (IdSelector) context.getSelectorManager().getSelector(IdSelector.TYPE);
			idSelector.clear();
			//移動したドローデータを選択状態にする
			idSelector.select( creatorData1.getDrawData() );

			// Called after the selection was replaced by the moved draw data, so both calls see
			// that new selection.
			undoManager.saveUndoSelection(group);
			undoManager.saveRedoSelection(group);

			// Each time the group reports a state change, the editor views are refreshed and reset
			// again.
			group.addListener(
				new UndoEditListener() {
					public void onStateChanged(UndoStateEvent event) {
						EditorViewController.refreshView();
						EditorViewController.resetViews();
					}
				}
			);

			EditorViewController.refreshView();
			EditorViewController.resetViews();

		} catch (Exception e) {
			// Any exception prints its trace and reloads the model, then returns a message so drop
			// rejects the drop.
			e.printStackTrace();
			EditorViewController.reloadModel(false);
			return "err : " + e.getMessage();
		}

		// 終了
		return null;
	}
}
