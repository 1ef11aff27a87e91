/*
 * Paints with a single IColor. getPaint evaluates that color against a ParamResolver, interpolate
 * blends two such paints into a new one, and read and write store the color as versioned XML.
 * Transforms leave the color alone: attach only rewraps it and detach does nothing. getValue and
 * setValue copy the color through IColor.getValue, so a snapshot and the live object do not share
 * it. getInstance hands out one shared black instance, created on first use.
 */
package jp.lanlanex.grid.paint;

import java.awt.Paint;

import a.Translator;
import jp.telvifen.type_editor.LDColor;
import jp.lanlanex.design.color.ColorXs;
import jp.lanlanex.design.color.IColor;
import jp.lanlanex.framework.range.ParamResolver;
import jp.lanlanex.graphics.interpolate.InterpolateException;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.graphics.transform.ITransform;
import jp.lanlanex.graphics.transform.TransformException;
import jp.lanlanex.graphics.transform.TransformOwner;
import jp.lanlanex.ui.errors.CloneException;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

/**
 * １色の現在色を持つ。補間。
 */
public class ColorPaintXs
	implements IPaintXs
{
	/**
	 * Null until a constructor or read sets it; getPaint, interpolate, write, getValue and
	 * setValue all need it non-null.
	 */
	IColor color = null;

	/**
	 * Lazily created shared default, assigned in this class only when it is still null.
	 */
	static ColorPaintXs instance;

	/**
	 * コンストラクタ。
	 */
	public ColorPaintXs()
	{
	}

	public ColorPaintXs(IColor color)
	{
		this.color = color;
	}

	public static ColorPaintXs getInstance()
	{
		// Every later call returns the same object, so a setValue on it changes the default for
		// every holder of it.
		if (ColorPaintXs.instance == null) {
			ColorPaintXs.instance = new ColorPaintXs(new ColorXs(LDColor.LD_BLACK_ALIAS));
		}
		return ColorPaintXs.instance;
	}

	/* (非 Javadoc)
	 * @see jp.lanlanex.graphics.interpolate.IInterpolatable#interpolate(jp.lanlanex.graphics.interpolate.IInterpolatable, double)
	 */
	public IInterpolatable interpolate(IInterpolatable dest, double rate)
			throws InterpolateException
	{
		if (!(dest instanceof ColorPaintXs)) {
			throw new InterpolateException(Translator.tr2("CUBI-1138") + dest);
		} else {
			ColorPaintXs destColor = (ColorPaintXs)dest;
			// Blending is left entirely to IColor.interpolate; this paint is not modified.
			IColor newColor =
				(IColor)color.interpolate(destColor.color, rate);
			return new ColorPaintXs(newColor);
		}
	}

	public TransformOwner attach(ITransform transform)
		throws TransformException
	{
		// The transform is ignored; the new wrapper shares this color object rather than holding
		// its own.
		return new ColorPaintXs(color);
	}

	public void detach(ITransform transform)
		throws TransformException
	{
	}

	/* (非 Javadoc)
	 * @see jp.lanlanex.grid.paint.IPaintXs#getPaint(jp.lanlanex.framework.range.ParamResolver)
	 */
	public Paint getPaint(ParamResolver paramResolver)
	{
		return color.evaluate(paramResolver);
	}

	/* (非 Javadoc)
	 * @see jp.lanlanex.xml.serialize.XsSerializable#read(jp.lanlanex.xml.serialize.XsReader, org.jdom.Element)
	 */
	public void read(XsReader reader, Element elem)
		throws XmlSerializeException
	{
		// Version 1000 and later store an IColor. Older data stores an LDColor, which is
		// wrapped in a ColorXs on load.
		int version = reader.readVersion(elem);
		if (version >= 1000) {
			color = (IColor)reader.readObject(elem, "color");
		} else {
			LDColor depreated = (LDColor)reader.readObject(elem, "color");
			color = new ColorXs(depreated);
		}
	}

	/* (非 Javadoc)
	 * @see jp.lanlanex.xml.serialize.XsSerializable#write(jp.lanlanex.xml.serialize.XsWriter, org.jdom.Element)
	 */
	public void write(XsWriter writer, Element elem)
		throws XmlSerializeException
	{
		if(color == null) {
			throw new RuntimeException("Illegal state");
		}
		// Writing always uses version 1000, so read takes its IColor branch for data saved here.
		writer.writeVersion(elem, 1000);
		writer.writeObject(elem, "color", color);
	}

	/**
	 * Undo snapshot: a new wrapper holding color.getValue(). A null color throws here.
	 */
	public Object getValue() throws CloneException
	{
		ColorPaintXs paint = new ColorPaintXs();
		paint.color = (IColor)this.color.getValue();
		return paint;
	}

	/**
	 * obj must be a ColorPaintXs with a color, as made by getValue.
	 */
	public void setValue(Object obj) throws CloneException
	{
		ColorPaintXs paint = (ColorPaintXs)obj;
		this.color = (IColor)paint.color.getValue();
	}

	public IColor getColor() {
		return color;
	}
}
