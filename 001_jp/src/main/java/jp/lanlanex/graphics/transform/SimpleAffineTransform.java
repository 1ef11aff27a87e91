/*
 * Wraps an affine matrix as a transform. Points map through the matrix and back through its
 * inverse, every point counts as inside, and interpolation builds a new transform from the
 * matrices of two instances. getValue and setValue copy through a fresh matrix, so copies do not
 * share one. Only the matrix is read or written as XML, under the key at.
 */
package jp.lanlanex.graphics.transform;

import a.CoreStrings;

import java.awt.geom.NoninvertibleTransformException;

import jp.telvifen.type_editor.AffineMatrix;
import jp.telvifen.type_editor.Point2;
import jp.lanlanex.graphics.interpolate.ColorInterpolator;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.ui.errors.CloneException;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

public class SimpleAffineTransform extends AbstractTransform {

	/**
	 * One instance is shared by every user, and getAffine hands out its matrix itself, so that
	 * matrix must not be modified.
	 */
	public static final SimpleAffineTransform IDENTITY = new SimpleAffineTransform(new AffineMatrix()); 

	AffineMatrix affine;
	
	public SimpleAffineTransform() {
		affine = new AffineMatrix();
	}
	
	public SimpleAffineTransform(AffineMatrix aff) {
		affine = aff;
	}
	
	@Override
	public String toString() {
		return "SimpleAffineTransform :: "+affine.toString();
	}
	
	@Override
	public Point2 transformPoint(Point2 src, Point2 dst) throws TransformException {
		// A null matrix can come from the matrix constructor or from read. It is reported as a
		// TransformException rather than a NullPointerException.
		if (affine == null) {
			throw new TransformException(CoreStrings.lookup("CORE-0181"));
		}
		return affine.transform(src, dst);
	}

	@Override
	public Point2 inverseTransformPoint(Point2 src, Point2 dst) throws NoninvertibleTransformException, TransformException {
		if (affine == null) {
			throw new TransformException(CoreStrings.lookup("CORE-0181"));
		}
		return affine.inverseTransform(src, dst);
	}

	@Override
	public boolean isInside(Point2 point, boolean inverse) {
		return true;
	}

	@Override
	public IInterpolatable interpolate(IInterpolatable dest, double factor) {
		// The target must be another SimpleAffineTransform, and anything else raises a
		// RuntimeException. The result is a new object, so neither operand changes, and its scale
		// and opacity keep their defaults of 1.
		if (dest instanceof SimpleAffineTransform) {
			SimpleAffineTransform t = (SimpleAffineTransform)dest;
			SimpleAffineTransform n = new SimpleAffineTransform();
			Point2 p1 = new Point2();
			Point2 p2 = new Point2();
			n.affine = ColorInterpolator.interpolate(affine, p1, t.affine, p2, factor);
			return n;
		}
		throw new RuntimeException("Interporation type mismatch : "+dest);
	}
	
	@Override
	public Object getValue() throws CloneException {
		SimpleAffineTransform m= new SimpleAffineTransform();
		m.setValue(this);
		return m;
	}

	@Override
	public void setValue(Object value) throws CloneException {
		SimpleAffineTransform m = (SimpleAffineTransform)value;
		super.setValue(m);
		// Copying the matrix stops this transform from sharing it with value. A value of another
		// type fails at the cast.
		affine = new AffineMatrix(m.affine);
	}

	@Override
	public void read(XsReader reader, Element element) {
		affine = (AffineMatrix) reader.readObject(element, "at");
	}
	
	@Override
	public void write(XsWriter writer, Element element) {
		writer.writeObject(element, "at", affine);
	}

	public AffineMatrix getAffine() {
		return affine;
	}
}
