/*
 * Paints the curve graph for the selected attributes on every repaint. It reads the attribute and
 * key-point selections from the scene model and refits the shared CurveViewport to their values.
 * It then draws the frame lines, track bounds, sampled curves, key boxes, the selector's hit-test
 * quad, the active tool overlay and the playhead. Mouse input goes to CurveMouseAction, which sets
 * overlay and tooltip; painting only reads them.
 */
package jp.lanlanex.movie.ui.curve;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.geom.NoninvertibleTransformException;

import javax.swing.JPanel;

import jp.telvifen.type_editor.AffineMatrix;
import jp.telvifen.type_editor.LDColor;
import jp.telvifen.type_editor.Point2;
import jp.lanlanex.framework.input.MouseDispatcher;
import jp.lanlanex.framework.input.Tool;
import jp.lanlanex.framework.undo.StateMemento;
import jp.lanlanex.graphics.GraphicsUtil;
import jp.lanlanex.graphics.HandleRenderer;
import jp.lanlanex.graphics.imageViewer.GraphicsView;
import jp.lanlanex.movie.effect.attr.IMvAttr;
import jp.lanlanex.movie.effect.attr.MvAttrF;
import jp.lanlanex.movie.effect.attr.MvAttrPt;
import jp.lanlanex.movie.scene.MvScene;
import jp.lanlanex.movie.selection.MvAttrSelection;
import jp.lanlanex.movie.selection.MvCurvePtSelection;
import jp.lanlanex.movie.track.IMvTrack;
import jp.lanlanex.movie.ui.timeline.MvTimeLinePanel;

class CurvePanel extends JPanel implements GraphicsView {

	private static final long serialVersionUID = 1L;

	final CurveEditor owner;
	/**
	 * Tool of the current drag; it is painted twice, with paintOverlay under the curves and paint
	 * above the quad.
	 */
	Tool overlay;

	/**
	 * Undo memento taken at the press and given the finished edit on release.
	 */
	StateMemento tooltip;

	public CurvePanel(CurveEditor owner) {
		super();
		this.owner = owner;
		initListeners();
	}

	private void initListeners() {
		new MouseDispatcher(this, new CurveMouseAction(this));
	}

	@Override
	protected void paintComponent(Graphics g) {

		Graphics2D g2 = (Graphics2D) g;

		MvScene doc = owner.parent.getScene();

		// Returns before even clearing the background when no scene or document is open.
		if (doc == null || doc.getDoc() == null) {
			return;
		}

		MvCurvePtSelection curvePointSelection = (MvCurvePtSelection) doc.getDoc().getModel()
				.getState(MvCurvePtSelection.selector);
		MvAttrSelection attrSelection = (MvAttrSelection) doc.getDoc().getModel()
				.getState(MvAttrSelection.selector);

		IMvAttr[] attrs = attrSelection.getAttrs();

		// Refitting on every paint keeps the range in step with the selection and the panel size.
		owner.viewport.updateRange(attrs);

		// minValue stays +∞ when no attribute added a range, as with an empty selection or only
		// colour attributes.
		boolean hasValue = (owner.viewport.minValue != Double.POSITIVE_INFINITY);

		int labelWidth = 100;

		// draw range.
		Rectangle vr = owner.parent.getViewBounds();
		int cut = 20;

		// Value labels sit at l + 40, which is 20 px right of the visible left edge: vr.x 300 puts
		// them at x 320.
		int l = vr.x - cut;
		int r = vr.x + vr.width + cut;
		g2.setColor(getBackground());
		g2.fillRect(0, 0, getWidth(), getHeight());

		g2.setColor(Color.DARK_GRAY);
		// The top and base lines span originX to right, and the two verticals mark the graph's
		// left and right ends.
		g2.drawLine(owner.viewport.originX, owner.viewport.topLine, owner.viewport.right, owner.viewport.topLine);
		g2.drawLine(owner.viewport.originX, owner.viewport.baseline, owner.viewport.right, owner.viewport.baseline);
		g2.drawLine(owner.viewport.originX, 0, owner.viewport.originX, owner.viewport.height);
		g2.drawLine(owner.viewport.right, 0, owner.viewport.right, owner.viewport.height);

		if (overlay != null) {
			overlay.paintOverlay(g2);
		}

		// draw curve.
		if (hasValue && owner.viewport.minValue != owner.viewport.maxValue) {
			{
				g2.drawString(String.format("%6.2f", owner.viewport.maxValue), l + 40,
						owner.viewport.topLine + 15);
				g2.drawString(String.format("%6.2f", owner.viewport.minValue), l + 40,
						owner.viewport.baseline - 10);
			}
			{
				for (int i = 0; i < attrs.length; i++) {
					IMvTrack track = attrs[i].getTrack();
					if (track != null) {
						int x0 = owner.viewport.frameToX(track.getStart());
						// duration - 1 puts the second marker on the track's last frame.
						int x1 = owner.viewport.frameToX(track.getStart() + track.getDuration() - 1);
						g2.drawLine(x0, owner.viewport.topLine, x0, owner.viewport.baseline);
						g2.drawLine(x1, owner.viewport.topLine, x1, owner.viewport.baseline);
					}
				}
			}
			LDColor selected = LDColor.SELECTED;
			Stroke defaultStroke = g2.getStroke();
			for (int i = 0; i < attrs.length; i++) {
				// Attributes held by the selector's attrs are drawn with a 2 px stroke.
				g2.setStroke(owner.selector.attrs.contains(attrs[i]) ? new BasicStroke(2.0f) : defaultStroke);
				if (attrs[i] instanceof MvAttrF) {
					MvAttrF attr = (MvAttrF) attrs[i];
					IMvTrack track = attr.getTrack();
					int start = track.getStart();
					int end = start + track.getDuration();
					double prev = attr.getValue(owner.findKeyIndex(track, start));
					int prevY = owner.viewport.valueToY(prev);
					// Each frame from start+1 up to end (exclusive) is joined to the previous one:
					// start 10 with duration 5 samples frames 10 to 14 and draws four segments.
					for (int j = start + 1; j < end; j++) {
						double pos = attr.getValue(owner.findKeyIndex(track, j));
						int y = owner.viewport.valueToY(pos);
						HandleRenderer.drawLine(g2, owner.viewport.frameToX(j - 1), prevY, owner.viewport.frameToX(j), y,
								selected);
						prevY = y;
					}
					int[] keys = attr.getKeyFrames();
					// k is the half-size of a key box, so boxes are k*2+1 = 5 px, centred on the
					// key's frame and value.
					int k = 2;
					for (int i2 = 0; i2 < keys.length; i2++) {

						int keyIndex = keys[i2];
						double pos = attr.getValue(keyIndex);
						int frame = owner.getKeyTime(track, keyIndex);
						int y = owner.viewport.valueToY(pos);
						// Key boxes in the key-point selection use the selected colour.
						boolean isSelected = curvePointSelection.containsPoint(attr, keyIndex);
						LDColor color = isSelected ? LDColor.SELECTED : LDColor.UNSELECTED;
						int size = isSelected ? k * 2 + 1 : k * 2 + 1;
						HandleRenderer.fillBox(g2, owner.viewport.frameToX(frame) - k, y - k, size, size, color);
						g2.setColor(Color.DARK_GRAY);
						g2.drawString(attr.getName() + String.format(" %.2f", pos),
								owner.viewport.frameToX(frame), y - 4);
					}
				} else if (attrs[i] instanceof MvAttrPt) {
					MvAttrPt attr = (MvAttrPt) attrs[i];
					IMvTrack track = attr.getTrack();
					int start = track.getStart();
					int end = start + track.getDuration();
					Point2 prev = attr.getPoint(owner.findKeyIndex(track, start));
					// Point attributes plot x and y as two curves against the same value axis.
					// updateRange includes both components' ranges, so both curves fit.
					int prevX = owner.viewport.valueToY(prev.x);
					int prevY = owner.viewport.valueToY(prev.y);
					for (int j = start + 1; j < end; j++) {
						Point2 pos = attr.getPoint(owner.findKeyIndex(track, j));
						int x = owner.viewport.valueToY(pos.x);
						int y = owner.viewport.valueToY(pos.y);
						HandleRenderer.drawLine(g2, owner.viewport.frameToX(j - 1), prevX, owner.viewport.frameToX(j), x,
								LDColor.POINT_LINE);
						HandleRenderer.drawLine(g2, owner.viewport.frameToX(j - 1), prevY, owner.viewport.frameToX(j), y,
								LDColor.POINT_LINE);
						prevX = x;
						prevY = y;
					}

					int[] keys = attr.getKeyFrames();
					int k = 2;
					for (int i2 = 0; i2 < keys.length; i2++) {
						int keyIndex = keys[i2];
						int frame = owner.getKeyTime(track, keyIndex);
						Point2 pos = attr.getPoint(keyIndex);
						int x = owner.viewport.valueToY(pos.x);
						int y = owner.viewport.valueToY(pos.y);
						HandleRenderer.fillBox(g2, owner.viewport.frameToX(frame) - k, x - k, k * 2 + 1, k * 2 + 1,
								selected);
						HandleRenderer.fillBox(g2, owner.viewport.frameToX(frame) - k, y - k, k * 2 + 1, k * 2 + 1,
								selected);
					}
				}
			}
			g2.setStroke(defaultStroke);
		}
		Quad quad = owner.selector.hitTester;
		// The quad is drawn only when the selector holds one that isn't Quad.EMPTY. It is mapped
		// through the viewport transform so it lines up with the curves.
		boolean visible = quad != null && quad != Quad.EMPTY;

		if (quad != null && visible) {

			AffineMatrix snapAdjuster = owner.viewport.getTransform();

			GraphicsUtil.beginOverlay(g2);
			quad.drawOutline(g2, LDColor.SELECTION_BOX, snapAdjuster);
			GraphicsUtil.endOverlay(g2);
			quad.drawHandles(g2, 5, LDColor.SELECTION_BOX, snapAdjuster);
		}
		if (overlay != null) {
			overlay.paint(g2);

		}

		// The playhead is drawn last so it sits above everything else.
		MvTimeLinePanel.paintPlayhead(g2, this, owner.parent);

	}

	@Override
	public AffineMatrix getInverseTransform() {
		// The transform is not invertible when the viewport scale is 0 (min equals max), because
		// the y scale then collapses; a new AffineMatrix is returned instead.
		try {
			return owner.viewport.getTransform().inverse();
		} catch (NoninvertibleTransformException e) {
			return new AffineMatrix();
		}
	}
}
