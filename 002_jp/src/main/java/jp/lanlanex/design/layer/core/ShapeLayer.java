/*
 * Fills and strokes one Shape with a Paint, a stroke color and a stroke width. Its cached bounds
 * are the shape's bounds widened by the stroke width, and refresh recomputes them while
 * boundsDirty is set. Hit testing first rejects points outside those widened bounds. It then
 * accepts a point inside a filled shape or within strokeWidth of the outline.
 */
package jp.lanlanex.design.layer.core;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;

import jp.telvifen.type_editor.UndoableColor;
import jp.telvifen.type_editor.UndoablePoint;
import jp.telvifen.type_editor.UndoableRectangle;
import jp.lanlanex.graphics.GraphicsState;
import jp.lanlanex.graphics.GraphicsUtil;
import jp.lanlanex.graphics.ShapeGeometry;
import jp.lanlanex.ui.undo.UndoStateException;
import jp.lanlanex.xml.serialize.XmlReader;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

public class ShapeLayer extends AbstractLayer {
	protected Shape shape;
	protected Paint  fill = UndoableColor.LD_RED_ALIAS;
	protected UndoableColor strokeColor = new UndoableColor(UndoableColor.LD_BLACK);
	protected float  strokeWidth = 2.0f;
	/**
	 * Starts true in each new instance; refresh clears it.
	 */
	transient boolean boundsDirty = true;

	@Override
	protected boolean hasContent() {
		// Returns the dirty flag, so this is true until the first refresh.
		return boundsDirty;
	}

	@Override
	protected boolean refresh() {
		if(shape == null) {
			bounds.setRect(0, 0, 0, 0);
		} else {
			// A null shape gives empty bounds; otherwise the stroke width widens the box, so a
			// thick outline stays inside it.
			bounds.setRect(ShapeGeometry.inflate(shape.getBounds2D(),strokeWidth));
		}
		boundsDirty = false;
		return true;
	}


	@Override
	public boolean hitTest(UndoablePoint p) {
		if(shape == null) return false;

		if(ShapeGeometry.inflate(shape.getBounds2D(),strokeWidth).contains(p) == false) {
			return false;
		}

		// The interior counts only when there is a fill.
		if(fill != null && shape.contains(p))
			return true;

		// Stroke test with a square of side 2*strokeWidth centred on p: width 2 and p at (10,10)
		// give (8,8,4,4), and any overlap with the shape counts.
		if(shape.intersects(new UndoableRectangle(p.x - strokeWidth, p.y - strokeWidth, strokeWidth * 2, strokeWidth * 2))) return true;

		return false;
	}

	@Override
	public Object getValue6() throws UndoStateException {
		ShapeLayer inst = new ShapeLayer();
		inst.setValue(this);
		return inst;
	}
	@Override
	public void setValue(Object v) throws UndoStateException {
		ShapeLayer val = (ShapeLayer) v;
		super.copyFrom(val);
		// The shape is rebuilt with ShapeGeometry.toGeneralPath; fill and strokeColor are shared
		// references.
		shape = val.shape == null ? null : ShapeGeometry.toGeneralPath(val.shape);
		fill = val.fill;
		strokeColor = val.strokeColor;
		strokeWidth = val.strokeWidth;
	}

	@Override
	public void draw(DrawParam ps) {
		if(shape != null) {
			Graphics2D g2 = ps.getRenderer();

			GraphicsState gs = GraphicsUtil.saveState(g2);
			if(fill != null) {
				g2.setPaint(fill);
				g2.fill(shape);
			}

			// A width of zero or less skips the outline while the fill still draws.
			if(strokeWidth > 0) {
				g2.setStroke(new BasicStroke(strokeWidth));
				g2.setColor(strokeColor);
				g2.draw(shape);
			}
			GraphicsUtil.restoreState(g2, gs);
		}
	}

	@Override
	public void read(XmlReader r, Element xml) throws XmlSerializeException {
		super.read(r, r.getSuperElement(xml));

		shape = (Shape) r.readObject(xml, "shape");
		fill = (Paint) r.readObject(xml, "fill");
		strokeColor = (UndoableColor) r.readObject(xml, "strokeColor");
		strokeWidth = r.readFloat(xml, "strokeWidth");
	}

	@Override
	public void write(XsWriter w, Element xml) throws XmlSerializeException {
		super.write(w, w.addSuperElement(xml));

		w.writeObject(xml, "shape", shape);
		w.writeObject(xml, "fill", fill);
		w.writeObject(xml, "strokeColor", strokeColor);
		w.writeFloat(xml, "strokeWidth", strokeWidth);
	}

	public Shape getShape() {
		return shape;
	}
}
