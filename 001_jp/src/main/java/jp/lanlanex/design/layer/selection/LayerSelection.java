/*
 * Keeps the selected layers and a handle Quad around them, and moves, rotates or resizes every
 * selected layer at once. Adding, removing, clearing or restoring layers rebuilds the Quad through
 * updateHandles. translate, rotate and the insertPoint-then-movePoint resize drag all go through
 * apply, which puts a delta after each layer's LayerRef inverse transform and moves the Quad by
 * the same delta. snapshot and restore save only the layer list. refresh rebuilds the Quad and
 * then notifies the FrameListeners.
 */
package jp.lanlanex.design.layer.selection;

import java.awt.geom.NoninvertibleTransformException;
import java.util.ArrayList;

import jp.telvifen.type_editor.AffineMatrix;
import jp.telvifen.type_editor.Bounds;
import jp.telvifen.type_editor.Point2;
import jp.lanlanex.design.layer.core.ILayer;
import jp.lanlanex.design.layer.core.LayerRef;
import jp.lanlanex.design.layer.edit.LayerCanvas;
import jp.lanlanex.framework.ID;
import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.framework.undo.FrameEvent;
import jp.lanlanex.framework.undo.FrameListener;
import jp.lanlanex.framework.undo.StateMap;
import jp.lanlanex.framework.undo.UndoableState;
import jp.lanlanex.movie.ui.curve.Quad;
import jp.lanlanex.util.TransformUtil;

/**
 * レイヤーエディタで選択中のレイヤーと、その変形用の選択枠 (Quad) を保持します。
 * 移動・回転・拡大縮小は選択中の各レイヤーの LayerRef の変換に掛けます。
 */
public class LayerSelection implements UndoableState {
	/** StateManager に登録するキー */
	public static final ID.Selector KEY = new ID.Selector("LAYER_SELECTION");

	/**
	 * Selected layers in selection order; addLayer keeps duplicates out.
	 */
	private ArrayList layers = new ArrayList();

	private ArrayList listeners = new ArrayList();

	private boolean enabled = true;

	/** 選択レイヤー全体を囲む枠。選択がなければ Quad.EMPTY。 */
	private Quad handles = Quad.EMPTY;

	/** 拡大縮小の開始時の状態 (insertPoint で記録し movePoint で使う) */
	private int resizeIndex;
	private Point2 resizeOrigin;
	private Point2 resizeStart;
	private AffineMatrix resizeInverse;
	/**
	 * Total scale already applied since insertPoint, so each movePoint applies only the ratio
	 * between the new total and this one.
	 */
	private double scaleX;
	private double scaleY;

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}

	@Override
	public void clear() {
		layers.clear();
		updateHandles();
	}

	public void addLayer(ILayer layer) {
		if (!layers.contains(layer)) {
			layers.add(layer);
			updateHandles();
		}
	}

	public void removeLayer(ILayer layer) {
		layers.remove(layer);
		updateHandles();
	}

	public boolean isSelected(ILayer layer) {
		return layers.contains(layer);
	}

	public ILayer[] getSelectedLayers() {
		return (ILayer[]) layers.toArray(new ILayer[layers.size()]);
	}

	public int getSelectionCount() {
		return layers.size();
	}

	public Quad getHandles() {
		return handles;
	}

	/**
	 * 選択枠を選択レイヤーの境界 (それぞれの変換を掛けたもの) の和で作り直します。
	 */
	private void updateHandles() {
		// Unions each layer's bounds, taken in its ref's space when it has a ref. Layers with null
		// bounds add nothing, and if none remain the handles become Quad.EMPTY.
		Bounds all = null;
		for (int i = 0; i < layers.size(); i++) {
			ILayer layer = (ILayer) layers.get(i);
			LayerRef ref = layer.getRef();
			Bounds b = ref != null ? layer.getTransformedBounds(ref.getInverseTransform()) : layer.getBounds();
			if (b == null) continue;
			if (all == null) {
				// Copies the first bounds so that later add calls grow a separate object, not the
				// one the layer returned.
				all = new Bounds(b.x, b.y, b.width, b.height);
			} else {
				all.add(b);
			}
		}
		handles = all == null ? Quad.EMPTY : new Quad(all);
	}

	/** 選択レイヤーと選択枠に変換を掛けます。 */
	private void apply(AffineMatrix delta) {
		for (int i = 0; i < layers.size(); i++) {
			LayerRef ref = ((ILayer) layers.get(i)).getRef();
			if (ref == null) continue;
			AffineMatrix t = ref.getInverseTransform();
			// preConcatenate applies delta after the layer's existing transform, so delta acts in
			// the already transformed space.
			t.preConcatenate(delta);
			ref.setInverseTransform(t);
		}
		// The shared EMPTY Quad is never transformed.
		if (handles != Quad.EMPTY) {
			handles.applyTransform(delta);
		}
	}

	public void translate(double dx, double dy) {
		apply(AffineMatrix.translation(dx, dy));
	}

	/** center のまわりに angle (ラジアン) 回転します。 */
	public void rotate(Point2 center, double angle) {
		apply(TransformUtil.rotateAround(center, angle));
	}

	/**
	 * 選択枠の点 index (0-3 角、4-7 辺の中点) をつかんで拡大縮小を始めます。
	 * 原点はその反対側の点です。
	 */
	public void insertPoint(DragController state, LayerCanvas canvas, int index) {
		// With nothing selected there is no box to grab.
		if (handles == Quad.EMPTY) return;
		try {
			resizeIndex = index;
			// Resizing works in the box's own coordinates; this inverse maps world points into
			// them.
			resizeInverse = handles.getTransform().inverse();
			resizeOrigin = handles.getPointByCode(index, false);
			resizeStart = state.pressPointer.getWorld();
			resizeStart = resizeInverse.transformPoint(resizeStart, null);
			// The drag starts at 1:1, so the first ratio movePoint computes is the full scale.
			scaleX = scaleY = 1;
		} catch (NoninvertibleTransformException e) {
			e.printStackTrace();
			resizeInverse = null;
		}
	}

	/**
	 * insertPoint でつかんだ点をポインタの位置に合わせて拡大縮小します。
	 * 枠の座標で、つかんだ点の反対側を原点にします。点 4,6 は幅を、5,7 は高さを変えません。
	 */
	public void movePoint(DragController state, LayerCanvas canvas) {
		if (resizeInverse == null) return;
		Point2 current = resizeInverse.transformPoint(state.currentPointer.getWorld(), null);
		// Example: origin.x 0, start.x 10, pointer at 15 gives sx = (0-15)/(0-10) = 1.5. Points 4
		// and 6 keep the x scale at 1.
		double sx = (resizeIndex == 4 || resizeIndex == 6) ? 1
				: (resizeOrigin.x - current.x) / (resizeOrigin.x - resizeStart.x);
		double sy = (resizeIndex == 5 || resizeIndex == 7) ? 1
				: (resizeOrigin.y - current.y) / (resizeOrigin.y - resizeStart.y);
		double ratioX = sx / scaleX;
		double ratioY = sy / scaleY;
		// Skips a zero ratio, which would flatten the selection, and the NaN or infinity that
		// appear when the start point shares the origin's x or y.
		if (ratioX == 0 || ratioY == 0 || Double.isNaN(ratioX) || Double.isNaN(ratioY)
				|| Double.isInfinite(ratioX) || Double.isInfinite(ratioY)) {
			return;
		}
		try {
			// Scale in box coordinates, conjugated as box · scale · box⁻¹, so the scale follows
			// the box's own axes even when the box is rotated.
			AffineMatrix delta = TransformUtil.scaleAround(resizeOrigin, ratioX, ratioY);
			AffineMatrix box = handles.getTransform();
			delta.preConcatenate(box);
			delta.concatenate(box.inverse());
			apply(delta);
			// Stored only after apply succeeds. Example: a previous sx of 1.5 followed by a new sx
			// of 2 applies 2/1.5 ≈ 1.33 and then stores 2.
			scaleX = sx;
			scaleY = sy;
		} catch (NoninvertibleTransformException e) {
			e.printStackTrace();
		}
	}

	public void addListener(FrameListener l) {
		if (!listeners.contains(l)) {
			listeners.add(l);
		}
	}

	public void removeListener(FrameListener l) {
		listeners.remove(l);
	}

	public void fireChanged(int changeCode) {
		FrameEvent evt = new FrameEvent(this, changeCode);
		for (int i = 0; i < listeners.size(); i++) {
			((FrameListener) listeners.get(i)).frameChanged(evt);
		}
	}

	@Override
	public void refresh(int changeCode) {
		// Handles are rebuilt first so that listeners read the current box.
		updateHandles();
		fireChanged(changeCode);
	}

	@Override
	public StateMap snapshot() {
		StateMap state = new StateMap();
		// Stores an array copy of the selection only; layer transforms are not part of this
		// snapshot.
		state.put("KEY_LAYER_LIST", layers.toArray(new ILayer[0]));
		return state;
	}

	@Override
	public void restore(StateMap state) {
		ILayer[] list = (ILayer[]) state.get("KEY_LAYER_LIST");
		layers.clear();
		for (int i = 0; i < list.length; i++) {
			layers.add(list[i]);
		}
		// The box is rebuilt from the restored layers' current refs.
		updateHandles();
	}
}
