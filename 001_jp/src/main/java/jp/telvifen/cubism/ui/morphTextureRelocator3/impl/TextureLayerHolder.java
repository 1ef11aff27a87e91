package jp.telvifen.cubism.ui.morphTextureRelocator3.impl;

import java.awt.datatransfer.Clipboard;

import jp.telvifen.cubism.ui.morphEditor.TextureImage;
import jp.lanlanex.app.AppContext;
import jp.lanlanex.design.layer.core.ContainerLayer;
import jp.lanlanex.design.layer.edit.LayerEditState;
import jp.lanlanex.framework.undo.StateManager;
import jp.lanlanex.ui.errors.GroupingUndoManager;
import jp.lanlanex.ui.errors.HistorySource;

/**
 * Holds one texture, its layer tree and its own state registry. Undo goes through the shared
 * GroupingUndoManager passed in.
 */
public class TextureLayerHolder implements AppContext {
	TextureImage texture;
	int index;// TextureManager上の順番
	ContainerLayer layer = new ContainerLayer();// TextureLayerそのもの
	StateManager registry = new StateManager();
	GroupingUndoManager uiSource;// UndoManagerとのリンク

	public TextureLayerHolder(TextureImage texture, int index, GroupingUndoManager uiSource) {
		try {
			this.texture = texture;
			this.index = index;
			this.uiSource = uiSource;
			LayerEditState editLayer = new LayerEditState();
			// Layer editing starts disabled for every texture.
			editLayer.setEnabled(false);
			this.registry.putState(LayerEditState.KEY, editLayer);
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

	public LayerEditState getEditLayer() {
		return (LayerEditState) this.registry.getState(LayerEditState.KEY);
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
		// Clipboard access always throws.
		throw new RuntimeException("Not supported");
	}
}
