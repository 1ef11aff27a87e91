/*
 * Wraps an AWT GradientPaint so it can be interpolated, moved by a transform, snapshotted for undo
 * and saved to XML. getPaint returns the stored paint as it is and ignores the ParamResolver.
 * interpolate and attach build new wrappers and leave this one untouched, while detach and
 * setValue replace the paint in place. The XML form holds the two points, the two colors and the
 * cyclic flag as separate entries.
 */
package jp.lanlanex.grid.paint;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Paint;
import java.awt.geom.Point2D;

import a.Translator;
import jp.telvifen.type_editor.LDColor;
import jp.telvifen.type_editor.Point2;
import jp.lanlanex.framework.range.ParamResolver;
import jp.lanlanex.graphics.GraphicsUtil;
import jp.lanlanex.graphics.interpolate.InterpolateException;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.graphics.interpolate.ColorInterpolator;
import jp.lanlanex.graphics.transform.ITransform;
import jp.lanlanex.graphics.transform.TransformException;
import jp.lanlanex.graphics.transform.TransformOwner;
import jp.lanlanex.ui.errors.CloneException;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

/**
 * GradientPaintに対応。
 */
public class GradientPaintXs
	implements IPaintXs
{
	/**
	 * Null after the no-argument constructor until read or setValue fills it; interpolate, attach,
	 * detach and write all need it set.
	 */
	GradientPaint paint = null;


	/**
	 * コンストラクタ。
	 */
	public GradientPaintXs()
	{
	}

	public GradientPaintXs(GradientPaint paint)
	{
		this.paint = paint;
	}

	/* (非 Javadoc)
	 * @see jp.lanlanex.grid.paint.IPaintXs#getPaint(jp.lanlanex.framework.range.ParamResolver)
	 */
	public Paint getPaint(ParamResolver paramResolver)
	{
		return paint;
	}

	/* (非 Javadoc)
	 * @see jp.lanlanex.graphics.interpolate.IInterpolatable#interpolate(jp.lanlanex.graphics.interpolate.IInterpolatable, double)
	 */
	public IInterpolatable interpolate(IInterpolatable dest, double rate)
		throws InterpolateException
	{
		if (dest instanceof GradientPaintXs) {
			GradientPaintXs gpd = (GradientPaintXs)dest;
			GradientPaint p1 = this.paint;
			GradientPaint p2 = gpd.paint;
			// The cyclic setting is a yes/no value that cannot be blended, so both ends must agree
			// before any point or color is mixed.
			if (p1.isCyclic() != p2.isCyclic()) {
				throw new InterpolateException(
					Translator.tr2("CUBI-1139"));
			}
			// Each endpoint and each color is blended with its counterpart of the same index, so
			// point1 of this paint moves toward point1 of dest by the given rate; the cyclic flag
			// is taken from this paint, which the check above made equal to dest's.
			Point2D pt1 =
				ColorInterpolator.interpolatePoint2D(
					p1.getPoint1(),
					p2.getPoint1(),
					rate,
					null);
			Color c1 =
				ColorInterpolator.interpolateAwtColor(
					p1.getColor1(),
					p2.getColor1(),
					rate);
			Point2D pt2 =
				ColorInterpolator.interpolatePoint2D(
					p1.getPoint2(),
					p2.getPoint2(),
					rate,
					null);
			Color c2 =
				ColorInterpolator.interpolateAwtColor(
					p1.getColor2(),
					p2.getColor2(),
					rate);
			GradientPaint newPaint = new GradientPaint(pt1, c1, pt2, c2, p1.isCyclic());
			return new GradientPaintXs(newPaint);
		} else {
			// A dest of another type throws an unchecked RuntimeException, not
			// InterpolateException.
			throw new RuntimeException(
				Translator.tr2("CUBI-1138") + dest);
		}

	}

	public Object getValue() throws CloneException
	{
		GradientPaintXs copy = new GradientPaintXs();
		// A null paint stays null in the copy and is never passed to GraphicsUtil.copy.
		if (paint == null) {
			copy.paint = null;
		} else {
			copy.paint = GraphicsUtil.copy(paint);
		}
		return copy;
	}

	public void setValue(Object obj) throws CloneException
	{
		// obj must be a GradientPaintXs; any other type fails the cast with ClassCastException.
		GradientPaint p = ((GradientPaintXs)obj).paint;
		this.paint = GraphicsUtil.copy(p);
	}

	/* (非 Javadoc)
	 * @see jp.lanlanex.graphics.transform.TransformOwner#attach(jp.lanlanex.graphics.transform.ITransform)
	 */
	public TransformOwner attach(ITransform transform)
		throws TransformException
	{
		// Both gradient points are wrapped as Point2 and passed through transform.transformPoint;
		// the colors and the cyclic flag carry over unchanged, and the result is a new wrapper.
		GradientPaint p =
			new GradientPaint(
				transform.transformPoint(
					new Point2(paint.getPoint1()),
					null),
				paint.getColor1(),
				transform.transformPoint(
					new Point2(paint.getPoint2()),
					null),
				paint.getColor2(),
				paint.isCyclic());
		return new GradientPaintXs(p);
	}

	/* (非 Javadoc)
	 * @see jp.lanlanex.graphics.transform.TransformOwner#detach(jp.lanlanex.graphics.transform.ITransform)
	 */
	public void detach(ITransform transform)
		throws TransformException
	{
		// Same point mapping as attach, with the same transformPoint direction, but the result
		// replaces this.paint instead of being returned.
		this.paint =
			new GradientPaint(
				transform.transformPoint(
					new Point2(paint.getPoint1()),
					null),
				paint.getColor1(),
				transform.transformPoint(
					new Point2(paint.getPoint2()),
					null),
				paint.getColor2(),
				paint.isCyclic());
	}

	/* (非 Javadoc)
	 * @see jp.lanlanex.xml.serialize.XsSerializable#read(jp.lanlanex.xml.serialize.XsReader, org.jdom.Element)
	 */
	public void read(XsReader reader, Element elem)
		throws XmlSerializeException
	{
		// Both points must come back as Point2 and both colors as LDColor, or the casts fail; the
		// GradientPaint is then rebuilt from them in one step.
		Point2 pt1 = (Point2)reader.readObject(elem, "pt1");
		LDColor c1 = (LDColor)reader.readObject(elem, "c1");
		Point2 pt2 = (Point2)reader.readObject(elem, "pt2");
		LDColor c2 = (LDColor)reader.readObject(elem, "c2");
		boolean cyclic = reader.readBoolean(elem, "cyclic");
		this.paint = new GradientPaint(pt1, c1, pt2, c2, cyclic);
	}

	/* (非 Javadoc)
	 * @see jp.lanlanex.xml.serialize.XsSerializable#write(jp.lanlanex.xml.serialize.XsWriter, org.jdom.Element)
	 */
	public void write(XsWriter writer, Element elem)
		throws XmlSerializeException
	{
		// A wrapper with no paint fails here with an unchecked exception instead of
		// XmlSerializeException.
		if(this.paint == null) {
			throw new RuntimeException("Illegal state");
		}
		
		// The Point2D values from GradientPaint are copied into Point2, the type that read
		// casts them back to.
		Point2 pt1 = new Point2();
		pt1.setLocation(paint.getPoint1());
		Point2 pt2 = new Point2();
		pt2.setLocation(paint.getPoint2());
		Color c1 = paint.getColor1();
		Color c2 = paint.getColor2();
		boolean cyclic = paint.isCyclic();

		writer.writeObject(elem, "pt1", pt1);
		writer.writeObject(elem, "c1", c1);
		writer.writeObject(elem, "pt2", pt2);
		writer.writeObject(elem, "c2", c2);
		writer.writeBoolean(elem, "cyclic", cyclic);
	}

}
