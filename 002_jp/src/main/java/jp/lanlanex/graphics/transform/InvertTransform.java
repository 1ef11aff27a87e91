/*
 * Presents another transform run backwards: transformPoint calls the wrapped transform's
 * inverseTransformPoint, and inverseTransformPoint calls its transformPoint. The wrapped transform
 * is written to XML under the name srcTransform and read back from it.
 */
package jp.lanlanex.graphics.transform;

import java.awt.geom.NoninvertibleTransformException;

import jp.telvifen.type_editor.Point2d;
import jp.lanlanex.graphics.interpolate.CannotInterpolateException;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.ui.undo.UndoStateException;
import jp.lanlanex.xml.serialize.XmlReader;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

public class InvertTransform extends AbstractTransform{
	/**
	 * The wrapped transform; the no-argument constructor leaves it null until read sets it.
	 */
	ITransform src;

	public InvertTransform() {
	}
	public InvertTransform(ITransform src){
		this.src = src;
	}

	public Point2d inverseTransformPoint(Point2d dstPoint, Point2d result)
	throws NoninvertibleTransformException, TransformException{
		return src.transformPoint(dstPoint, result);
	}


	public Point2d transformPoint(Point2d src, Point2d dst)
	throws TransformException {
		try{
			return this.src.inverseTransformPoint(src, dst);
		}
		catch (NoninvertibleTransformException e){
			// A wrapped transform that cannot be inverted surfaces here as TransformException,
			// because transformPoint may not throw NoninvertibleTransformException.
			throw new TransformException(e);
		}
	}

	public IInterpolatable interpolate(IInterpolatable src, double timing)
	throws CannotInterpolateException {
		throw new RuntimeException("Not Implemented");
	}

	public Object getValue6() throws UndoStateException {
		throw new RuntimeException("Not Implemented");
	}

	public void setValue(Object val) throws UndoStateException {
		throw new RuntimeException("Not Implemented");
	}

	public void read(XmlReader r, Element element)
	throws XmlSerializeException {
		src = (ITransform)r.readObject(element, "srcTransform");
	}

	public void write(XsWriter w, Element element)
	throws XmlSerializeException {
		w.writeObject(element, "srcTransform", src);
	}

}
