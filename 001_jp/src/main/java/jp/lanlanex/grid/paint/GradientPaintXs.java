/*
 * A paint description holding a two-color linear gradient. It hands the gradient out unchanged and
 * blends two gradients point by point and color by color. It moves its endpoints under a
 * transform, either into a new object or in place, and saves each endpoint, each color and the
 * cyclic flag as separate entries.
 */
package jp.lanlanex.grid.paint;

import a.Translator;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Paint;
import java.awt.geom.Point2D;

import jp.telvifen.type_editor.LDColor;
import jp.telvifen.type_editor.Point2;
import jp.lanlanex.framework.range.ParamLookup;
import jp.lanlanex.graphics.GraphicsUtil;
import jp.lanlanex.graphics.interpolate.ColorInterpolator;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.graphics.interpolate.InterpolateException;
import jp.lanlanex.graphics.transform.ITransform;
import jp.lanlanex.graphics.transform.TransformException;
import jp.lanlanex.graphics.transform.TransformVisitor;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

public class GradientPaintXs implements IPaintXs {
	GradientPaint paint;
	/**
	 * Constructor for GradientPaintXs.
	 */
	public GradientPaintXs() {
		super();
		paint = null;
	}

	/**
	 * Constructor for GradientPaintXs.
	 */
	public GradientPaintXs(GradientPaint paint) {
		super();
		this.paint = paint;
	}

	/* （非 Javadoc）
	 * @see jp.lanlanex.grid.paint.IPaintXs#paintFor(jp.lanlanex.framework.range.ParamLookup)
	 */
	public Paint paintFor(ParamLookup caller) {
		// The lookup is not consulted; every caller receives the same stored gradient.
		return paint;
	}

	public IInterpolatable interpolate(IInterpolatable another, double t)
		throws InterpolateException {
		if(another instanceof GradientPaintXs == false){
			// Unlike the cyclic check below, a partner of the wrong type surfaces as a
			// RuntimeException rather than an InterpolateException.
			throw new RuntimeException(Translator.tr2("CUBI-1138")+another);
		}
		GradientPaintXs anotherPaint = (GradientPaintXs)another;
		
		GradientPaint paint1 = this.paint;
		GradientPaint paint2 = anotherPaint.paint;
		// The cyclic flag cannot be blended, so both gradients must agree, and the result keeps
		// that flag.
		if(paint1.isCyclic() != paint2.isCyclic()){
		  throw new InterpolateException(Translator.tr2("CUBI-1139"));
		}
		
		// interpolate points and colors
		Point2D p1 = ColorInterpolator.interpolatePoint2D(paint1.getPoint1(),paint2.getPoint1(),t,null);
		Color c1 = ColorInterpolator.interpolateAwtColor(paint1.getColor1(),paint2.getColor1(),t);
		Point2D p2 = ColorInterpolator.interpolatePoint2D(paint1.getPoint2(),paint2.getPoint2(),t,null);
		Color c2 = ColorInterpolator.interpolateAwtColor(paint1.getColor2(),paint2.getColor2(),t);
		boolean cyclic = paint1.isCyclic();
		GradientPaint result = new GradientPaint(p1,c1,p2,c2,cyclic);	
		
	
		return new GradientPaintXs(result);
	}
//	----- editable methods -----
	public Object getValue() {
		GradientPaintXs result = new GradientPaintXs();
		// A missing gradient stays missing in the copy instead of being passed to the copy helper.
		if(paint == null){
			result.paint = null;
		}else{
			result.paint = GraphicsUtil.copy(paint);
		}
		return result;
	}

	public void setValue(Object from) {
		GradientPaintXs p = (GradientPaintXs)from;
		// Replaces this gradient with a copy that the graphics helper makes from the source's
		// gradient.
		paint = GraphicsUtil.copy(p.paint);
	}
//	----- transformable methods -----
	public TransformVisitor visit(ITransform transform)
		throws TransformException {
			// Endpoints are rewrapped as Point2 because the transform works on that type. Colors
			// and the cyclic flag pass through unchanged, and a new paint is returned while this
			// one is left as it was.
			Point2D pt1 = new Point2(paint.getPoint1());
			Point2D pt2 = new Point2(paint.getPoint2());
			Color c1 = paint.getColor1();
			Color c2 = paint.getColor2();
			boolean cyclic = paint.isCyclic();
			pt1 = transform.transformPoint((Point2)pt1,null);
			pt2 = transform.transformPoint((Point2)pt2,null);
			GradientPaint result = new GradientPaint(pt1,c1,pt2,c2,cyclic);
			return new GradientPaintXs(result);
	}

	/**
	 * Applies the same mapping as visit, but the transformed gradient replaces this object's own
	 * paint.
	 */
	public void apply(ITransform transform) throws TransformException{
			Point2D pt1 = new Point2(paint.getPoint1());
			Point2D pt2 = new Point2(paint.getPoint2());
			Color c1 = paint.getColor1();
			Color c2 = paint.getColor2();
			boolean cyclic = paint.isCyclic();
			pt1 = transform.transformPoint((Point2)pt1,null);
			pt2 = transform.transformPoint((Point2)pt2,null);
			// update point
			paint = new GradientPaint(pt1,c1,pt2,c2,cyclic);
	}
//	----- serializable methods -----
	/* （非 Javadoc）
	 * @see jp.lanlanex.xml.serialize.XsSerializable#read(jp.lanlanex.xml.serialize.XsReader, org.jdom.Element)
	 */
	public void read(XsReader xsrdr, Element el) {
			// read points
			Point2 pt1 = (Point2)xsrdr.readObject(el,"pt1");
			// Colors are read as LDColor, which the GradientPaint constructor accepts as AWT
			// colors. The keys match those that write produces.
			LDColor c1 = (LDColor)xsrdr.readObject(el,"c1");
			Point2 pt2 = (Point2)xsrdr.readObject(el,"pt2");
			LDColor c2 = (LDColor)xsrdr.readObject(el,"c2");
			boolean cyclic = xsrdr.readBoolean(el,"cyclic");

			paint = new GradientPaint(pt1,c1,pt2,c2,cyclic);
	}
	/* （非 Javadoc）
	 * @see jp.lanlanex.xml.serialize.XsSerializable#write(jp.lanlanex.xml.serialize.XsWriter, org.jdom.Element)
	 */
	public void write(XsWriter xswr, Element el) {
			// Writing an empty paint is refused, since every value below comes from it.
			if(paint == null){throw new RuntimeException("Illegal state");}
			// write points
			Point2 pt1 = new Point2();
			// The gradient's points are copied into Point2 objects so that they are stored as that
			// type.
			pt1.setLocation(paint.getPoint1());
			Point2 pt2 = new Point2();
			pt2.setLocation(paint.getPoint2());
			Color c1 = paint.getColor1();
			Color c2 = paint.getColor2();
			boolean cyclic = paint.isCyclic();

			xswr.writeObject(el,"pt1",pt1);
			xswr.writeObject(el,"c1",c1);
			xswr.writeObject(el,"pt2",pt2);
			xswr.writeObject(el,"c2",c2);
			xswr.writeBoolean(el,"cyclic",cyclic);
	}

}
