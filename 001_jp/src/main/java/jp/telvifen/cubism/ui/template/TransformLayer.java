/*
 * A rectangle-box drag action on the template. Each drag step applies the same delta to the layer
 * set box and, by pre-concatenation, to the document's template matrix, so the outline and the
 * template stay aligned. Each press records an undo edit before the drag begins.
 */
package jp.telvifen.cubism.ui.template;

import jp.telvifen.type_editor.AffineMatrix;
import jp.lanlanex.movie.ui.curve.AbstractRectBoxAction;
import jp.lanlanex.movie.ui.curve.Quad;
import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.framework.input.Tool;
import jp.lanlanex.util.DebugUtil;

/**
 * 変形レイヤ
 * 
 */
class TransformLayer extends AbstractRectBoxAction {
	final ToolController context;

	@Override
	public boolean isSameType(Tool cmd) {
		if (!getClass().equals(cmd.getClass()))
			return false;
		return true;
	}

	public TransformLayer(ToolController context, Quad layerSet, int dragMode) {
		super(layerSet, dragMode);
		this.context = context;
	}

	protected void refreshView() {
		context.view.repaint();
	}

	protected void commit() {
	}

	@Override
	public void onPressed(DragController drag) {
		// The edit copies the matrix before super.onPressed starts the drag, so undo returns to
		// the state from before the drag; the listener rebuilds the layer set after an undo or a
		// redo.
		AffineMatrix m = context.document.getTemplateTransform();
		TransformUndoEdit undo = new TransformUndoEdit(context, m);
		context.owner.host.getUiSettings().addEdit(undo);
		undo.addStateListener(new TransformLayerListener(this));
		super.onPressed(drag);
	}

	@Override
	protected void applyTransform(DragController drag, AffineMatrix dt, AffineMatrix total, boolean preview, boolean end) {
		try {
			AffineMatrix m = context.document.getTemplateTransform();
			box.applyTransform(dt);
			m.preConcatenate(dt);
			commit();
			refreshView();
		} catch (Exception ex) {
			// Each error message is printed once; repeats print only a dot.
			if (!DebugUtil.printErrOnce(ex.getMessage()))
				System.err.print(".");
		}
	}

	// 変換は applyTransform の中で反映するので、ここでは何もしない
	@Override
	protected void onBegin() {
	}

	@Override
	protected void onUpdate() {
	}
}
