/*
 * Handles drag-and-drop inside the base data tree. During a drag it draws an XOR insertion marker.
 * On a drop it works out the target base data from the drop location and collects the ids of the
 * dropped creators. It then moves them under that base data in the active document's model,
 * repaints, refreshes the panels and selects the moved objects. handleDrop returns null on success
 * or a message, and processDrop turns that into acceptDrop plus dropComplete, or into rejectDrop.
 */
package jp.telvifen.cubism.ui.baseDataTree;

import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.tree.DefaultMutableTreeNode;

import jp.telvifen.cubism.CubismApp;
import jp.telvifen.cubism.CubismUpdater;
import jp.telvifen.cubism.selection.ObjectSelection;
import jp.telvifen.cubism.ui.morphEditor.TextureManager;
import jp.lanlanex.framework.ID;
import jp.lanlanex.graphics.draw.FilledRect;
import jp.lanlanex.graphics.xor.XOrDraw;
import jp.lanlanex.model3Dp.IDa;
import jp.lanlanex.model3Dp.IDa;
import jp.lanlanex.model3Dp.parts.base.creator.IBaseDataCreator;
import jp.lanlanex.model3Dp.parts.draw.creator.DrawDataCreator;
import jp.lanlanex.ui.dnd.tree.AutoscrollTree;
import jp.lanlanex.ui.dnd.tree.DnDAbstractTreeHandler;
import jp.lanlanex.ui.dnd.tree.DropLocation;

public class BaseDataDropHandler extends DnDAbstractTreeHandler
{
	/**
	 * XOR painter over the tree's clip area that draws and erases the insertion marker.
	 */
	XOrDraw textureNodeHandler;
	BaseDataTreePanel baseDataChooser;

	public BaseDataDropHandler(BaseDataTreePanel baseDataChooser, AutoscrollTree tree)
	{
		super(tree);
		this.baseDataChooser = baseDataChooser;
		this.textureNodeHandler = new XOrDraw(tree, tree.getClipArea());
	}

	
	@Override
	public void processDragOver(DropTargetDragEvent dtde)
	{
		DropLocation dloc = DropLocation.locate(tree, dtde.getLocation());

		// Only insertion positions get a filled marker; drops onto a node, or onto no node, pass
		// null.
		FilledRect shape = dloc.isInsertion() ? new FilledRect(
				dloc.getIndicator()) : null;
		textureNodeHandler.draw(shape);
	}

	@Override
	public void processDrop(DropTargetDropEvent dtde)
	{
		String msg = handleDrop(dtde);
		if (msg != null)
		{
			dtde.rejectDrop();
			System.out.println(msg);
		}
		else
		{
			dtde.acceptDrop(dtde.getDropAction());
			dtde.getDropTargetContext().dropComplete(true);
		}

	}

	/**
	 * Handles the drop.
	 * 
	 * @param dtde
	 * @return null when the drop was handled, otherwise the reason it was rejected
	 */
	public String handleDrop(DropTargetDropEvent dtde)
	{
		try
		{
			// Erased first, so the marker from the last drag-over is removed however the drop
			// ends.
			textureNodeHandler.erase();

			DropLocation dloc = DropLocation.locate(tree, dtde.getLocation());
			Transferable tr = dtde.getTransferable();

			if (tr.isDataFlavorSupported(MULTI_NODES_FLAVOR))
			{
				return dropNodes(dtde, dloc, tr);
			} else
			{
				// The message names only the first flavor the transferable offers.
				return "Not supported Flavor : " + tr.getTransferDataFlavors()[0];
			}
		} catch (Exception e)
		{
			e.printStackTrace();
			// Any failure while reading or moving also calls applyCanvasSize(false) before the
			// message is returned for rejection.
			CubismUpdater.applyCanvasSize(false);
			return "err : " + e.getMessage();
		}
	}

	/**
	 * Moves the dropped nodes under the base data at the drop location and selects them.
	 * 
	 * @param dtde
	 * @param dloc
	 * @param tr
	 * @return
	 * @throws UnsupportedFlavorException
	 * @throws IOException
	 */
	private String dropNodes(DropTargetDropEvent dtde, DropLocation dloc, Transferable tr) throws UnsupportedFlavorException, IOException
	{
		// A drop outside any node is rejected.
		if (dloc.isNone())
		{
			return "NO ACTION";
		}

		TextureManager.setInstance(CubismApp.documents.getActiveDocument().getModel2().getTextureManager());
		DefaultMutableTreeNode[] nodes = (DefaultMutableTreeNode[]) tr.getTransferData(MULTI_NODES_FLAVOR);

		// the node the dropped nodes are inserted into
		DefaultMutableTreeNode dropnode = dloc.getNode();
		// On a node, that node becomes the parent; at an insertion point, the parent of the nearby
		// node is used. A drop onto a DrawDataTreeNode therefore fails below, because its user
		// object is a DrawDataCreator, not an IBaseDataCreator.
		DefaultMutableTreeNode parent = (DefaultMutableTreeNode) (dloc.isOnNode() ? dropnode : dropnode.getParent());

		IDa.BaseData baseDataId;
		// The root maps to the top-level BASE_DATA id. Any other parent gives the id of the base
		// data its creator makes: dropping between two children of a creator whose
		// getCreateBaseData is B targets B.
		if (parent instanceof RootTreeNode)
		{
			baseDataId = IDa.BaseData.BASE_DATA;
		} else
		{
			Object userObject = parent.getUserObject();
			if (userObject instanceof IBaseDataCreator == false)
			{
				return "not supported " + userObject;
			}

			IBaseDataCreator bdc = (IBaseDataCreator) userObject;
			baseDataId = bdc.getCreateBaseData();
		}

		ArrayList<ID> modIdList = new ArrayList<ID>(); // ids whose parent base data changes
		ArrayList<ID> creatorList = new ArrayList<ID>(); // all dropped ids

		for (int i = 0; i < nodes.length; i++)
		{
			DefaultMutableTreeNode cld = nodes[i];
			Object userObject = cld.getUserObject();

			// Base data creators are moved by the id they create, and draw data creators by their
			// draw data id; other user objects are printed and skipped.
			if (userObject instanceof IBaseDataCreator)
			{
				IBaseDataCreator bdc = (IBaseDataCreator) userObject;
				IDa.BaseData did = bdc.getCreateBaseData();
				if (baseDataId.equals(bdc.getBaseData()) == false)
				{
					modIdList.add(did);
				}
				creatorList.add(did);
				
			} else if (userObject instanceof DrawDataCreator)
			{
				DrawDataCreator dc = (DrawDataCreator) userObject;
				IDa.DrawData did = dc.getDrawData();
				if (baseDataId.equals(dc.getBaseData()) == false)
				{
					modIdList.add(did);
				}
				creatorList.add(did);
			} else
			{
				System.out.printf("not supported user obj : %s\t\t\t\t\t@DnDHandler_baseDataTree\n", userObject + "");
			}
		}

		// Nodes already under the target base data stay in the list and are passed to the move as
		// well. If nothing was collected, nothing moves, yet null is still returned and the drop
		// is accepted.
		if (creatorList.size() > 0)
		{
			
			ID[] idArray = creatorList.toArray(new ID[0]);
			CubismApp.mainFrame.moveUnderBaseData(CubismApp.documents.getActiveDocument().getModel2(), idArray, baseDataId);
			
			CubismUpdater.repaintView();
			CubismUpdater.refreshPanels();

			// select the dropped objects
			ObjectSelection ol = (ObjectSelection) CubismApp.documents.getActiveDocument().getModel().getState(
					ObjectSelection.objectSelector);
			// The selection is replaced, not extended, by exactly the moved ids.
			ol.clear();
			for (int i = 0; i < idArray.length; i++)
			{
				ol.select(idArray[i]);
			}
			
			baseDataChooser.selectCurrentNode(true, true);
		}

		
		return null;
	}
}
