/*
 * A paint description backed by a color value. It resolves to an AWT paint through the caller's
 * parameter lookup, blends with another color paint, and copies itself through getValue and
 * setValue. It also saves a version marker so that older data holding a plain color can still be
 * read.
 */
package jp.lanlanex.grid.paint;

import a.Translator;

import java.awt.Paint;

import jp.telvifen.type_editor.LDColor;
import jp.lanlanex.design.color.ColorXs;
import jp.lanlanex.design.color.IColor;
import jp.lanlanex.framework.range.ParamLookup;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.graphics.interpolate.InterpolateException;
import jp.lanlanex.graphics.transform.ITransform;
import jp.lanlanex.graphics.transform.TransformVisitor;
import jp.lanlanex.ui.errors.CloneException;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

public class ColorPaintXs implements IPaintXs {

	IColor color;

	/**
	 * Constructor for ColorPaintXs.
	 */
	public ColorPaintXs() {
		super();
		color = null;
	}
	/**
	 * Constructor for ColorPaintXs.
	 */
	public ColorPaintXs(IColor color) {
		super();
		this.color = color;
	}
	
	static ColorPaintXs instance;

	/**
	 * Created on the first call with the default color and then shared by every caller.
	 */
	public static ColorPaintXs getInstance() {
		if(instance == null){
			instance = new ColorPaintXs(new ColorXs(LDColor.DEFAULT));
		}
		return instance;
	}
	
	//	----- interpolatable -----
	public IInterpolatable interpolate(IInterpolatable another, double t)
		throws InterpolateException {
		if(another instanceof ColorPaintXs == false){
			throw new InterpolateException(Translator.tr2("CUBI-1138")+another);
		}
		ColorPaintXs anotherPaint = (ColorPaintXs)another;
		
		// Blending is left to the colors themselves, and the result is wrapped in a new paint.
		IColor c = (IColor)color.interpolate(anotherPaint.color,t);
		
		return new ColorPaintXs(c);
	}
	//	----- transformable -----
	public TransformVisitor visit(ITransform transform) {
		// A color has no geometry, so the transform is ignored and a new wrapper around the same
		// color is returned.
		return new ColorPaintXs(color);
	}
	/**
	 * @see jp.lanlanex.graphics.transform.TransformVisitor#apply(ITransform)
	 */
	public void apply(ITransform transform){}
	//	----- paintxs interface -----
	/* （非 Javadoc）
	 * @see jp.lanlanex.grid.paint.IPaintXs#paintFor(jp.lanlanex.framework.range.ParamLookup)
	 */
	public Paint paintFor(ParamLookup caller) {
		return color.resolve(caller);
	}
	//	----- serializable -----
	/**
	 * @see jp.lanlanex.xml.serialize.XsSerializable#read(XsReader, Element)
	 */
	public void read(XsReader xsrdr, Element el) {
		
		int ver = xsrdr.readVersion(el);
		// Version 1000 and later store a full color object; earlier data holds a plain color
		// value, which is wrapped here.
		if(ver >= 1000){
			color = (IColor)xsrdr.readObject(el,"color");
		}else{
			// old ver
			LDColor s = (LDColor)xsrdr.readObject(el,"color");
			color = new ColorXs(s);
		}
		
	}
	/**
	 * @see jp.lanlanex.xml.serialize.XsSerializable#write(XsWriter, Element)
	 */
	public void write(XsWriter xswr, Element el) {
		if (color == null) {
			throw new RuntimeException("Illegal state");
		}
		// Writing always marks version 1000, so saved data is read back through the first branch
		// of read.
		xswr.writeVersion(el,1000);
		xswr.writeObject(el,"color",color);
	}

	public Object getValue() throws CloneException {
		ColorPaintXs result = new ColorPaintXs();
		// The result gets the getValue result of the color rather than this field itself.
		result.color = (IColor)color.getValue();
		return result;
	}

	public void setValue(Object from) throws CloneException {
		color = (IColor)((ColorPaintXs)from).color.getValue();
	}
	/**
	 * Gets the color.
	 * @return the color
	 */
	public IColor getColor() {
		return color;
	}
}
