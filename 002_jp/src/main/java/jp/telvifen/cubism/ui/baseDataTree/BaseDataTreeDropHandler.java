/*
 * Handles drag-and-drop inside a tree of draw-data nodes. dragOver draws an insertion marker for
 * before and after positions. drop runs processDrop, which checks the flavor and target, moves the
 * selected node beside or inside the target node, reloads the tree model, then writes the new
 * child order back into the owning PartsData. processDrop returns null on success and a message
 * otherwise, and drop rejects the drop on any message. Errors, and drops outside parts, call
 * EditorViewController.reloadModel(false) so the tree is rebuilt from the model.
 */
package jp.telvifen.cubism.ui.baseDataTree;

import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

import i18n.CubismText;
import jp.telvifen.cubism.CubismApp;
import jp.telvifen.cubism.EditorViewController;
import jp.telvifen.cubism.ui.morphEditor.TextureManager;
import jp.lanlanex.graphics.draw.FilledRect;
import jp.lanlanex.graphics.xor.XorPainter;
import jp.lanlanex.model3Dp.parts.PartsData;
import jp.lanlanex.model3Dp.parts.draw.creator.DrawDataCreator;
import jp.lanlanex.ui.dnd.tree.AutoscrollTree;
import jp.lanlanex.ui.dnd.tree.DropLocation;
import jp.lanlanex.ui.dnd.tree.TreeDragDropHandler;

/**
 * PartsDataTreeをドラッグ&ドロップしたときのイベントを受け取る
 *    
 */
public class BaseDataTreeDropHandler extends TreeDragDropHandler
{

/** 挿入位置を示すのに用いるコンポーネント。  */
  XorPainter dragRenderer;

	public BaseDataTreeDropHandler(AutoscrollTree target_)
	{
		super(target_);
		
    // dragRenderer paints on target_, limited to target_.getClipArea(); dragOver redraws it and
    // processDrop erases it, so the two share this one painter.
    dragRenderer = new XorPainter(target_, target_.getClipArea());
	}
	
  /**
   * ドラッグ動作中に該当ツリーの上で呼ばれるコールバックメソッド
   */
  @Override
  public void dragOver(DropTargetDragEvent dtde)
  {
    DropLocation location = DropLocation.locate(this.target, dtde.getLocation());
    // ドロップ位置を再描画
    FilledRect r = location.isBeforeOrAfter() ? 
                                   new FilledRect(location.getDropBounds()) : null;
    // Passing null for inside and none positions hands the painter no rectangle, so only before
    // and after positions get a marker.
    dragRenderer.redraw(r);
  }

	/**
	 * ドロップした瞬間に呼ばれるコールバックメソッド
	 */
	@Override
	public void drop(DropTargetDropEvent event)
	{
		// processDrop does all the work; a non-null return is the refusal reason, printed to
		// standard output.
		String msg = processDrop(event);
		if (msg != null) {
			event.rejectDrop();
			System.out.println(msg + "");
		} else {
			// The drop is accepted before dropComplete(true) is reported, the order
			// DropTargetDropEvent expects.
			event.acceptDrop(event.getDropAction());
			event.getDropTargetContext().dropComplete(true);
		}
	}

	/**
	 * D&Dが完了した際の処理
	 */
	public String processDrop(DropTargetDropEvent event)
	{
		try {
			// Erasing before any check means every return path, including each refusal below,
			// removes the marker left by dragOver.
			dragRenderer.erase();

			// ドロップ対象を取得
			DropLocation location = DropLocation.locate(this.target, event
					.getLocation());

			// Transferableを取得
			Transferable transferable = event.getTransferable();
			if (!transferable
					.isDataFlavorSupported(DrawDataCreator.drawDataFlavor)) {
				return "Not supported Flavor";
			}

			if (location.isNone()) {
				// ドロップ位置がNONE
				return "NO ACTION";
			}


			// モデルマネージャをセット
			TextureManager.setInstance(CubismApp.workspace
					.getCurrentEditor().getModelView().getModelManager());

			// Transferableのデータを取得
			DrawDataCreator sourceDD = (DrawDataCreator) transferable
					.getTransferData(DrawDataCreator.drawDataFlavor);

			// ドロップ対象がDrawDataか判別
			Object dropUserObject = location.getUserObject();
			// The drop target must carry a DrawDataCreator user object; dropping onto any other
			// node type is refused before the tree is touched.
			if (!(dropUserObject instanceof DrawDataCreator)) {
				// ドロップ対象と異なるタイプのシンボル
				return "DIFFERENT TYPE";
			}

			// target
			DrawDataCreator targetDD = (DrawDataCreator) dropUserObject;

			// 移動するNode
			DefaultMutableTreeNode draggedNode = getSelectedNode();
			// 移動目標となるNode
			DefaultMutableTreeNode insertNode = location.getNode();

				// 移入対象ノードと移出対象ノードが同じときはなにもしない
        if (draggedNode.equals(insertNode)) return CubismText.getText("CUBI-0713");

			// ドロップ対象が内側の場合は、ドロップ対象の子供として挿入
			// そうでなければ、ドロップ対象と同じ階層に挿入
			DefaultMutableTreeNode newParentNode = (DefaultMutableTreeNode) (location
					.isInside() ? insertNode : insertNode.getParent());
			DefaultMutableTreeNode oldParentNode = (DefaultMutableTreeNode) getSelectedNode()
					.getParent();
      // A dragged node with no parent cannot be moved, so this stops with a message before any
      // node is removed.
      if (oldParentNode == null) {
         return CubismText.getText("CUBI-0714");
      }
			int dropAction = event.getDropAction();
			// For MOVE, COPY and LINK the node is removed from its old parent before the index
			// below is read.
			if (dropAction == DnDConstants.ACTION_MOVE) {
				// MOVEの場合は元のNodeを削除
				oldParentNode.remove(draggedNode);
			} else if (dropAction == DnDConstants.ACTION_COPY
					|| dropAction == DnDConstants.ACTION_LINK) {
				oldParentNode.remove(draggedNode);
			} else {
				// Any other action throws, and the catch below turns it into a model reload and an
				// "err" message.
				throw new RuntimeException("Not supported");
			}

			// NodeをJTreeに追加
      DefaultTreeModel tm = (DefaultTreeModel) target.getModel();
      // The index is read after the removal above. Example: children A, B, C; drag A after C;
      // after removal B is 0 and C is 1, so the insert goes to 1 + 1 = 2, giving B, C, A.
      newParentNode.insert(draggedNode, newParentNode.getIndex(insertNode)
          + (location.isBefore() ? 0 : 1));
      // The nodes were edited directly, which fires no model events, so each changed parent is
      // reloaded; the old parent only when it differs from the new one.
      tm.reload(newParentNode);
      if (oldParentNode != newParentNode) tm.reload(oldParentNode);

			// データをモデルに反映させる
			DefaultMutableTreeNode sourceParent = (DefaultMutableTreeNode) draggedNode
					.getParent();
			// The owner is looked up two levels up: the dragged node's new parent holds the
			// draw-data list, and that parent's parent carries the PartsData.
			Object o = ((DefaultMutableTreeNode) sourceParent.getParent())
					.getUserObject();

			if (o instanceof PartsData) {

				PartsData srcPD = (PartsData) o;

				// 子を取得
				srcPD.getDrawDataCopy();
				TreeNode srcParent = draggedNode.getParent();
				// The array is rebuilt from every child of the new parent in tree order, so
				// PartsData gets the whole reordered list; each child must hold a DrawDataCreator
				// or the cast fails into the catch.
				DrawDataCreator[] dataArray = new DrawDataCreator[srcParent
						.getChildCount()];
				for (int i = 0; i < srcParent.getChildCount(); i++) {
					dataArray[i] = (DrawDataCreator) ((DefaultMutableTreeNode) srcParent
							.getChildAt(i)).getUserObject();
				}
				srcPD.setDrawDataArray(dataArray);

				//メインツリーリロード
				EditorViewController.refreshView();

			} else {
				// Draw data here sit under base data, not parts, so the new order never reaches
				// the model; the tree is reloaded to match it again and the drop is refused.
				EditorViewController.reloadModel(false);
				return "NOT IN PARTS";
			}

		} catch (Exception e) {
			// Any failure reloads the model so the tree matches it again, and the exception text
			// becomes the refusal message.
			e.printStackTrace();
			EditorViewController.reloadModel(false);
			return "err : " + e.getMessage();
		}

		// null tells drop() to accept.
		return null;
	}
}
