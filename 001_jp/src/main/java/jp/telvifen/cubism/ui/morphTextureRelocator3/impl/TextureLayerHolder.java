/*
 * Couples one texture with its own ContainerLayer tree and a private StateManager, and exposes
 * them through AppContext. The constructor registers a disabled LayerSelection under
 * LayerSelection.KEY, which getEditLayer reads back. getView returns the MergingUndoManager shared
 * by all holders of one RelocatorDataModel.
 */
package jp.telvifen.cubism.ui.morphTextureRelocator3.impl;

import java.awt.datatransfer.Clipboard;

import jp.telvifen.cubism.ui.morphEditor.TextureImage;
import jp.lanlanex.app.AppContext;
import jp.lanlanex.design.layer.core.ContainerLayer;
import jp.lanlanex.design.layer.selection.LayerSelection;
import jp.lanlanex.framework.undo.StateManager;
import jp.lanlanex.ui.undo.MergingUndoManager;
import jp.lanlanex.ui.errors.HistorySource;

/**
 * Holds one texture, its layer tree and its own state registry. Undo goes through the shared
 * MergingUndoManager passed in.
 */
public class TextureLayerHolder implements AppContext {
	TextureImage texture;
	int index;// TextureManager上の順番
	ContainerLayer layer = new ContainerLayer();// TextureLayerそのもの
	StateManager registry = new StateManager();
	MergingUndoManager uiSource;// UndoManagerとのリンク

	public TextureLayerHolder(TextureImage texture, int index, MergingUndoManager uiSource) {
		try {
			this.texture = texture;
			this.index = index;
			this.uiSource = uiSource;
			LayerSelection editLayer = new LayerSelection();
			editLayer.setEnabled(false);
			this.registry.putState(LayerSelection.KEY, editLayer);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public ContainerLayer getLayer() {
		return this.layer;
	}

	@Override
	public StateManager getModel() {
		return this.registry;
	}

	public LayerSelection getEditLayer() {
		return (LayerSelection) this.registry.getState(LayerSelection.KEY);
	}

	@Override
	public HistorySource getView() {
		return this.uiSource;
	}

	public TextureImage getTexture() {
		return this.texture;
	}

	@Override
	public Clipboard getClipboard() {
		// Every call throws, so code using this context must not ask it for a clipboard.
		throw new RuntimeException("Not supported");
	}
}
