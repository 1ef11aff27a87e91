/*
 * Per-texture editing context that holds the texture image, its index, and a container layer
 * gathering the morph layers that use it. It also keeps a state manager seeded with a
 * LayerSelection and a merging undo manager. As an AppContext, it returns that state manager as
 * its model and the undo manager as its view.
 */
package jp.telvifen.cubism.ui.morphTextureRelocator2;

import java.awt.datatransfer.Clipboard;

import jp.telvifen.cubism.ui.morphEditor.TextureImage;
import jp.lanlanex.app.AppContext;
import jp.lanlanex.design.layer.core.ContainerLayer;
import jp.lanlanex.design.layer.selection.LayerSelection;
import jp.lanlanex.framework.undo.StateManager;
import jp.lanlanex.ui.undo.MergingUndoManager;
import jp.lanlanex.ui.errors.HistorySource;

class TexRelocTexture implements AppContext
{
	public TexRelocTexture(TexRelocContext context, TextureImage image, int index)
	{
		this.owner = context;

		layer = new ContainerLayer();
		layerManager = new StateManager();
		history = new MergingUndoManager();

		try
		{
			this.texture = image;
			this.index = index;

			// ScaleAction reads LayerSelection.KEY from this manager and casts the result, so the
			// selection must be registered here.
			layerManager.putState(LayerSelection.KEY, new LayerSelection());
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	public ContainerLayer getLayer()
	{
		return layer;
	}

	@Override
	public StateManager getModel()
	{
		return layerManager;
	}

	@Override
	public HistorySource getView()
	{
		return history;
	}

	public TextureImage getTexture()
	{
		return texture;
	}

	@Override
	public Clipboard getClipboard()
	{
		// Clipboard use is not supported; every call throws a RuntimeException.
		throw new RuntimeException("Not supported");
	}

	TexRelocContext owner;

	TextureImage texture;
	/**
	 * Equals this entry's position in the context's texture list.
	 */
	int index;
	ContainerLayer layer;
	StateManager layerManager;
	MergingUndoManager history;
}
