/*
 * Adapts a two-dimensional affine matrix to the transform interface by forwarding forward and
 * inverse point mapping to it. It also blends two such transforms at a timing, hands out and takes
 * back matrix snapshots for undo through getValue6 and setValue, and stores the matrix in XML
 * under the name at.
 */
package jp.lanlanex.graphics.transform;

import i18n.Messages;

import java.awt.geom.NoninvertibleTransformException;

import jp.telvifen.type_editor.AffineTransform2d;
import jp.telvifen.type_editor.Point2d;
import jp.lanlanex.graphics.interpolate.CannotInterpolateException;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.graphics.interpolate.Interpolator;
import jp.lanlanex.ui.undo.UndoStateException;
import jp.lanlanex.xml.serialize.XmlReader;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

public class SimpleAffineTransform extends AbstractTransform {
    /**
     * One instance shared by all users; calling setValue or read on it replaces its matrix for
     * every holder of the reference.
     */
    public static final SimpleAffineTransform IDENTITY =
            new SimpleAffineTransform(new AffineTransform2d());
    AffineTransform2d affine;;

    public SimpleAffineTransform() {
        affine = new AffineTransform2d();
    }

    /**
     * Keeps the given matrix object itself; if at is null, both point methods throw
     * TransformException.
     */
    public SimpleAffineTransform(AffineTransform2d at) {
        this.affine = at;
    }

    public String toString() {
        return "SimpleAffineTransform :: " + affine.toString();
    }

    public Point2d transformPoint(Point2d src, Point2d dst) throws TransformException {
        if (affine == null) {
            throw new TransformException(Messages.get("CORE-0181"));
        }
        return affine.transformPoint(src, dst);
    }

    public Point2d inverseTransformPoint(Point2d dstPoint, Point2d result)
    throws NoninvertibleTransformException, TransformException {
        if (affine == null) {
            throw new TransformException(Messages.get("CORE-0181"));
        }
        return affine.inverseTransformPoint(dstPoint, result);
    }

    public IInterpolatable interpolate(
            IInterpolatable src, double timing)
            throws CannotInterpolateException {
        // Only another SimpleAffineTransform can be blended with this one; any other type, or
        // null, fails with a RuntimeException rather than CannotInterpolateException.
        if ((src instanceof SimpleAffineTransform) == false) {
            throw new RuntimeException("Interporation type mismatch : " + src);
        }
        SimpleAffineTransform st = (SimpleAffineTransform) src;

        SimpleAffineTransform result = new SimpleAffineTransform();
        Point2d trans0 = new Point2d(), trans1 = new Point2d();
        result.affine = Interpolator.interpolateTransform(
                this.affine, trans0,
                st.affine, trans1, timing);

        return result;
    }

    /**
     * Wraps new AffineTransform2d(affine) in a new transform rather than returning this; setValue
     * reads such a value back the same way and casts without checking, so any other type throws
     * ClassCastException.
     */
    public Object getValue6() throws UndoStateException {
        SimpleAffineTransform result = new SimpleAffineTransform();
        result.affine = new AffineTransform2d(affine);
        return result;
    }

    public void setValue(Object val) throws UndoStateException {
        SimpleAffineTransform ast = (SimpleAffineTransform) val;
        affine = new AffineTransform2d(ast.affine);
    }

    public void read(XmlReader r, Element e) throws XmlSerializeException {
        affine = (AffineTransform2d)r.readObject(e, "at");
    }

    public void write(XsWriter w, Element e) throws XmlSerializeException {
        w.writeObject(e, "at", affine);
    }
}
