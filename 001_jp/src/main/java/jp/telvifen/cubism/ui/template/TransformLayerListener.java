/*
 * Undo-edit listener that rebuilds the layer set from the ToolController and repaints the view, so
 * the outline follows a restored template matrix.
 */
package jp.telvifen.cubism.ui.template;

import jp.lanlanex.ui.errors.EditChangeEvent;
import jp.lanlanex.ui.errors.EditChangeListener;

class TransformLayerListener implements EditChangeListener {
	final TransformLayer layer;

	TransformLayerListener(TransformLayer layer) {
		this.layer = layer;
	}

	@Override
	public void stateChanged(EditChangeEvent ev) {
		// 新しいlayerSetを作る
		this.layer.context.initLayerSet();
		this.layer.refreshView();
	}
}
