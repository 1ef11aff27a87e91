/*
 * Runs another transform backwards. Forward calls go to the source's inverse mapping and inverse
 * calls to its forward mapping, the isInside flag is flipped, and the scale is the reciprocal of
 * the source's. Opacity is copied once at construction, while scale is read from the source on
 * each call. Only the source transform is serialized.
 */
package jp.lanlanex.graphics.transform;

import java.awt.geom.NoninvertibleTransformException;

import jp.telvifen.type_editor.Point2;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

public class InvertTransform extends AbstractTransform {

	ITransform source;

	/**
	 * Leaves source null, so read must fill it before any mapping or scale call.
	 */
	public InvertTransform() {
	}

	public InvertTransform(ITransform src) {
		source = src;
		opacity = src.getOpacity();
	}

	@Override
	public float getScale() {
		// For example, a source scale of 2 gives 0.5, and a source scale of 0 gives float infinity
		// rather than an exception.
		return 1f/source.getScale();
	}

	@Override
	public Point2 inverseTransformPoint(Point2 src, Point2 dst) throws TransformException {
		return source.transformPoint(src, dst);
	}

	@Override
	public Point2 transformPoint(Point2 src, Point2 dst) throws TransformException {
		try {
			return source.inverseTransformPoint(src, dst);
		} catch (NoninvertibleTransformException e) {
			// The forward method may throw only TransformException, so the source's non-invertible
			// error is wrapped.
			throw new TransformException(e);
		}
	}

	@Override
	public boolean isInside(Point2 point, boolean inverse) {
		return source.isInside(point, !inverse);
	}

	@Override
	public IInterpolatable interpolate(IInterpolatable dest, double factor) {
		throw new RuntimeException("Not Implemented");
	}

	@Override
	public Object getValue() {
		throw new RuntimeException("Not Implemented");
	}

	@Override
	public void setValue(Object value) {
		throw new RuntimeException("Not Implemented");
	}

	@Override
	public void read(XsReader reader, Element element) {
		source = (ITransform) reader.readObject(element, "srcTransform");
	}

	@Override
	public void write(XsWriter writer, Element element) {
		writer.writeObject(element, "srcTransform", source);
	}
}
