/*
 * Paints one AWT Image at its local origin and hit-tests against the bounds kept by the base
 * class. Snapshots copy the base state and share the same Image object. XML stores the image under
 * the key image after the base part.
 */
package jp.lanlanex.design.layer.core;

import java.awt.Image;

import jp.telvifen.type_editor.UndoablePoint;
import jp.lanlanex.ui.undo.UndoStateException;
import jp.lanlanex.xml.serialize.XmlReader;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

public class ImageLayer extends AbstractLayer {
	protected Image image;

	@Override
	public boolean hitTest(UndoablePoint p) {
		return bounds.contains(p);
	}

	@Override
	public void draw(DrawParam ps) {
		// Drawn at (0,0); the parent has already applied the ref's transform.
		ps.getRenderer().drawImage(image, 0, 0, null);
	}
	@Override
	protected boolean hasContent() {
		return false;
	}
	@Override
	protected boolean refresh() {
		return false;
	}
	@Override
	public Object getValue6() throws UndoStateException {
		ImageLayer inst = new ImageLayer();
		inst.setValue(this);
		return inst;
	}
	@Override
	public void setValue(Object value) throws UndoStateException {
		ImageLayer src = (ImageLayer) value;
		super.copyFrom(src);
		// The same Image reference is kept; no pixels are copied.
		image = src.image;
	}

	@Override
	public void read(XmlReader r, Element xml) throws XmlSerializeException {
		super.read(r, r.getSuperElement(xml));
		image = (Image) r.readObject(xml, "image");
	}

	@Override
	public void write(XsWriter w, Element xml) throws XmlSerializeException {
		super.write(w, w.addSuperElement(xml));

		w.writeObject(xml, "image", image);
	}
}
