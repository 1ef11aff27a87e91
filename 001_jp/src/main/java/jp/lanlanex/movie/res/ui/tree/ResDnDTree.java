/*
 * Handles drag and drop for the resource tree. During drag-over it paints an XOR insertion marker
 * and accepts move, copy or link, unless the hovered node fails DndUtils.validateDrop. On drop,
 * transfers that are not resource nodes go to the application core; resource drops go through
 * performDrop, which returns null on success or a message explaining the refusal. Only a move
 * changes the data, through ResTreeActions.moveData, after which the tree is refreshed and the
 * moved item is selected again.
 */
package jp.lanlanex.movie.res.ui.tree;

import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import jp.lanlanex.graphics.draw.FilledRect;
import jp.lanlanex.graphics.xor.XOrDraw;
import jp.lanlanex.ui.dnd.DndUtils;
import jp.lanlanex.ui.dnd.tree.AutoscrollTree;
import jp.lanlanex.ui.dnd.tree.DnDAbstractTreeHandler;
import jp.lanlanex.ui.dnd.tree.DropLocation;
import jp.lanlanex.util.DebugUtil;
import a.MovieStrings;

public class ResDnDTree
	extends DnDAbstractTreeHandler
{
	/**
	 * When true, the static block announces debug mode and refused drops print their reason.
	 */
	private static boolean debug = false;

	static
	{
		if (debug)
		{
			System.out.println(" < DEBUG : jp.lanlanex.manager.tree.DnDJTree3 > ");
		}
	}

	XOrDraw dropPainter;

	ResTreePanel model;

	public ResDnDTree(ResTreePanel model, AutoscrollTree tree)
	{
		super(tree);
		this.model = model;
		this.dropPainter = new XOrDraw(tree);
	}

	@Override
	public void processDragOver(DropTargetDragEvent dtde)
	{
		try
		{
			// Recomputed on every drag-over event so the marker follows the pointer; only an
			// insertion region gets a filled indicator shape.
			final DropLocation location = DropLocation.locate(tree,
					dtde.getLocation());
			FilledRect shape = location.isInsertion() ?
					new FilledRect(location.getIndicator())
					: null;

			dropPainter.draw(shape);

			final TreePath _copyFromPath = getLeadSelectionPath();
			// Here the drag is rejected only when the pointer is on a node and validation reports
			// a problem; positions between rows are checked later, in performDrop.
			if (DndUtils.validateDrop(location.getPath(), _copyFromPath) != null
					&& location.isOnNode())
			{
				dtde.rejectDrag();
				return;
			}

			final int action = dtde.getDropAction();
			switch (action)
			{
			case DnDConstants.ACTION_MOVE:
				dtde.acceptDrag(DnDConstants.ACTION_MOVE);
				break;

			case DnDConstants.ACTION_COPY:
				dtde.acceptDrag(DnDConstants.ACTION_COPY);
				break;

			case DnDConstants.ACTION_LINK:
				dtde.acceptDrag(DnDConstants.ACTION_LINK);
				break;

			default:
				dtde.rejectDrag();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void processDrop(DropTargetDropEvent dtde)
	{
		final Transferable tr = dtde.getTransferable();
		// Any transfer without the resource flavor is handed to the application core and never
		// reaches performDrop.
		if (!tr.isDataFlavorSupported(ResTransferable.RESOURCE_FLAVOR))
		{
			model.movieCore.handleDrop(dtde);
			return;
		}

		// performDrop runs before acceptDrop, so a refused drop is rejected without ever having
		// been accepted.
		final String ex = performDrop(dtde, tr);
		if (ex != null)
		{
			dtde.rejectDrop();
			if (debug)
			{
				System.out.println("" + ex);
			}
			return;
		}
		dtde.acceptDrop(dtde.getDropAction());
		dtde.getDropTargetContext().dropComplete(true);
	}

	public String performDrop(DropTargetDropEvent dtde, Transferable tr)
	{
		try
		{
			// The drag-over marker is erased before any check, so it is gone whether the drop
			// succeeds or is refused.
			dropPainter.erase();

			// ドロップ位置
			final DropLocation location = DropLocation.locate(tree,
					dtde.getLocation());

			if (!tr.isDataFlavorSupported(ResTransferable.RESOURCE_FLAVOR))
			{
				return "Not supported Flavor";
			}

			// ドロップ先の情報
			if (location.isNone())
			{
				return "NO ACTION";
			}

			final ResTransferable sd = (ResTransferable)tr
					.getTransferData(ResTransferable.RESOURCE_FLAVOR);

			final ResTransferable dp = (ResTransferable)location
					.getUserObject();

			final IDraggableData sourceData = sd.getData();

			final IDraggableData targetData = dp.getData();

			// 親子関係 チェック
			if (location.isOnNode() && !targetData.isParent())
			{
				return MovieStrings.lookup("MOVI-0067");
			}

			// 親子関係 チェック2
			System.out.printf("state.isInsertAction() : %s\t\t\t\t\t@ResDnDTreeHandler\n",
					location.isOnNode());
			System.out.printf("state.getDragType() : %s\t\t\t\t\t@ResDnDTreeHandler\n", location
					.getRegion());
			final TreePath copyFromPath = getLeadSelectionPath();

			if (location.isOnNode())
			{
				final String ex = DndUtils.validateDrop(location.getPath(),
						copyFromPath);
				if (ex != null)
				{
					return ex;
				}
			}
			else
			{
				// A between-row drop at or under the dragged node's path (compared by nodes, not by
				// label text) would put the node inside its own subtree.
				if (copyFromPath.isDescendant(location.getPath()))
				{
					return "cannot drop to child";
				}
			}

			// ドロップ先上位
			final DefaultMutableTreeNode node = location.getNode();

			// A drop whose located node is the dragged node itself is refused.
			if (getLeadSelectedNode().equals(node))
			{
				return MovieStrings.lookup("MOVI-0068");
			}

			final DefaultMutableTreeNode nodeP = (DefaultMutableTreeNode)(
					location.isOnNode() ? node
							: node.getParent());

			final DefaultMutableTreeNode nodePs = ((DefaultMutableTreeNode)getLeadSelectedNode()
					.getParent());

			// DATA の　親　を　得る
			IDraggableData parentDir;

			// 挿入位置 ...
			int insertPos = 0;

			// 親子関係の  「子」  にドロップ された ...
			if (location.isOnNode() && targetData.isParent())
			{
				parentDir = targetData;
				insertPos = 0;
			}
			else
			{
				parentDir = targetData.getParent();

				// A target with no parent offers no list to insert into.
				if (parentDir == null)
				{
					return "no parent";
				}

				insertPos = parentDir.indexOfChild(targetData);

				if (location.isAfter())
				{
					insertPos++;
				}
			}

			final int action = dtde.getDropAction();
			switch (action)
			{
			// Copy is accepted but leaves the data unchanged; link and any other action throw only
			// in developer mode and otherwise also change nothing.
			case DnDConstants.ACTION_COPY:
				break;

			case DnDConstants.ACTION_MOVE:
				ResTreeActions.moveData(
						sourceData,
						parentDir,
						insertPos);
				break;

			case DnDConstants.ACTION_LINK:

			default:
				if (DebugUtil.isDeveloperMode())
				{
					throw new RuntimeException("Not Implemented");
				}
			}

			// tree を 再表示 ...
			model.refresh();

			try
			{
				TreePath tp = null;
				// Rows are scanned after the refresh because the moved item's path has changed.
				// Data is compared by identity, and each matching row replaces the selection, so
				// the last match wins.
				for (int c = 0, count = tree.getRowCount(); c < count; c++)
				{
					if (model.getDataAt(tp = tree.getPathForRow(c)) == sourceData)
					{
						tree.setSelectionPath(tp);
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			return null;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return "err : " + e.getMessage();
		}
	}
}
