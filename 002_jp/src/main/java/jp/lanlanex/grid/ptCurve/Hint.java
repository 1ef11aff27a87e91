/*
 * Holds a code string paired with a float value, and is stored as XML attributes. It supports
 * snapshot and restore for undo and blending between two hints. When blending, the number is
 * interpolated linearly and the code is switched at the halfway weight.
 */
package jp.lanlanex.grid.ptCurve;

import jp.lanlanex.graphics.interpolate.CannotInterpolateException;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.ui.undo.UndoStateException;
import jp.lanlanex.xml.serialize.XmlReader;
import jp.lanlanex.xml.serialize.XmlSerializable;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

/**
 * ヒント情報。
 */
public class Hint implements XmlSerializable, IInterpolatable
{
	public String code;
	public float  baseCt;
	
	public Hint(){
	}
	
	public Hint(String code, float baseCt) {
		this.code = code;
		this.baseCt = baseCt;
	}
	
	public String getCode() {return code;}
	
	// XmlSerializable----------------------
	@Override
	public void read(XmlReader e, Element parent)
		throws XmlSerializeException
	{
		this.code = parent.getAttributeValue("code");
		// Falls back to an "id" attribute when "code" is absent, so either attribute name is
		// accepted.
		if(this.code == null) this.code = parent.getAttributeValue("id");
		// A missing baseCt attribute makes Float.parseFloat throw a NullPointerException instead
		// of defaulting.
		this.baseCt = Float.parseFloat(parent.getAttributeValue("baseCt"));
	}

	@Override
	public void write(XsWriter e, Element parent)
		throws XmlSerializeException
	{
		parent.setAttribute("code", code);
		parent.setAttribute("baseCt", baseCt+"");
	}
	
	@Override
	public String toString(){
		return ""+code+" : "+baseCt;
	}

	// IUndoable----------------------------
	@Override
	public Object getValue()
		throws UndoStateException
	{
		// The snapshot is a new Hint holding the same code reference and value.
		return new Hint(code, baseCt);
	}

	@Override
	public void setValue(Object value)
		throws UndoStateException
	{
		Hint o = (Hint)value;
		this.baseCt = o.baseCt;
		this.code = o.code;
	}

	@Override
	public IInterpolatable interpolate(IInterpolatable src, double weight)
		throws CannotInterpolateException
	{
		// Passing a non-Hint throws ClassCastException.
		Hint cp = (Hint)src;
		Hint dst = new Hint();
		dst.baseCt = (float)(this.baseCt+(cp.baseCt-this.baseCt)*weight);
		// With weights 0.4 and 0.6, for example, the code comes from this and from src
		// respectively; at exactly 0.5 it comes from src.
		dst.code = (weight<0.5)?this.code:cp.code;
		return dst;
	}

}
