/*
 * Keeps its own base layer state apart from the layer it wraps. copyFrom moves only that base
 * state, and the wrapped layer is passed on by reference. getTransformedBounds maps the wrapped
 * layer's bounds through the given transform.
 */
package jp.lanlanex.design.layer.core;

import jp.telvifen.type_editor.UndoablePoint;
import jp.telvifen.type_editor.UndoableRectangle;
import jp.telvifen.type_editor.UndoableTransform;
import jp.lanlanex.graphics.ShapeGeometry;
import jp.lanlanex.ui.undo.UndoStateException;
import jp.lanlanex.xml.serialize.XmlReader;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

/**
 * Delegates drawing, hit testing and bounds to a wrapped layer.
 * Reading and writing are not implemented.
 */
public class SocketLayer extends AbstractLayer {
	/**
	 * debug is true, so loading the class prints a line to standard output.
	 */
	private static boolean debug = true;
	static {
		if (debug) System.out.println(" < DEBUG : jp.lanlanex.design.layer.core.TextLayer > ");
	}

	/**
	 * Held by reference; getValue6 and setValue pass the same object along.
	 */
	AbstractLayer wrapped;

	public SocketLayer(AbstractLayer wrapped) {
		super();
		this.wrapped = wrapped;
	}

	@Override
	public void draw(DrawParam ps) {
		wrapped.draw(ps);
	}

	@Override
	protected boolean refresh() {
		// Refresh goes to the wrapped layer, so its cached values are updated.
		return wrapped.refresh();
	}

	@Override
	public boolean hitTest(UndoablePoint p) {
		return wrapped.hitTest(p);
	}

	@Override
	public UndoableRectangle getBounds() {
		return wrapped.getBounds();
	}
	@Override
	public UndoableRectangle getTransformedBounds(UndoableTransform tran) {
		// Uses this socket's getBounds, which is the wrapped layer's, mapped by tran.
		return ShapeGeometry.transformBounds( getBounds(),tran );
	}

	@Override
	protected boolean hasContent() {
		return false;
	}

	@Override
	public Object getValue6() throws UndoStateException {
		// Built around the same wrapped layer; setValue then copies the base state.
		SocketLayer inst = new SocketLayer(this.wrapped);
		inst.setValue(this);
		return inst;
	}
	@Override
	public void setValue(Object v) throws UndoStateException {
		SocketLayer val = (SocketLayer) v;
		super.copyFrom(val);
		wrapped = val.wrapped;
	}

	@Override
	public void read(XmlReader r, Element xml) throws XmlSerializeException {
		super.read(r, r.getSuperElement(xml));
	 	throw new RuntimeException("Not Implemented ");
	}

	@Override
	public void write(XsWriter w, Element xml) throws XmlSerializeException {
		super.write(w, w.addSuperElement(xml));
		throw new RuntimeException("Not Implemented ");
	}


}
