/*
 * Wraps one tree node, serving both as the drag-and-drop transfer object and as the user object
 * that the tree and renderer cast tree nodes to. Only RESOURCE_FLAVOR is supported, and the
 * transfer data is this wrapper itself, so receivers call getData to reach the node.
 */
package jp.lanlanex.movie.res.ui.tree;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

import a.MovieStrings;

/**
 * DnDの転送対象.
 */
public class ResTransferable
	implements
	Transferable,
	TreeItemHolder
{
	/**
	 * The flavor is keyed on this class, which lets the drop handler tell resource nodes from
	 * every other kind of transfer.
	 */
	public static final DataFlavor RESOURCE_FLAVOR =
			new DataFlavor(ResTransferable.class,
					"ResTreeNodeObject flavor");

	static DataFlavor[] flavors =
	{ RESOURCE_FLAVOR };

	IDraggableData data;

	ResTransferable(IDraggableData data)
	{
		// Rejecting null here means getData and toString can rely on a node being present.
		if (data == null)
		{
			throw new RuntimeException("Not Implemented");
		}
		this.data = data;
	}

	@Override
	public String toString()
	{
		try
		{
			// Unsaved nodes get a suffix looked up from the string table; a runtime failure yields
			// a fixed placeholder so rendering continues.
			return data.getName() + (data.isSaved() ? "" : MovieStrings.lookup("MOVI-0174"));
		}
		catch (RuntimeException e)
		{
			e.printStackTrace();
			return "error ";
		}
	}

	/** 保持しているデータを返す. */
	@Override
	public IDraggableData getData()
	{
		return data;
	}

	@Override
	public Object getTransferData(DataFlavor flavor)
		throws UnsupportedFlavorException
	{
		if (flavor.equals(RESOURCE_FLAVOR))
		{
			return this;
		}
		throw new UnsupportedFlavorException(flavor);
	}

	@Override
	public DataFlavor[] getTransferDataFlavors()
	{
		return flavors;
	}

	@Override
	public boolean isDataFlavorSupported(DataFlavor flavor)
	{
		return flavor.equals(RESOURCE_FLAVOR);
	}
}
