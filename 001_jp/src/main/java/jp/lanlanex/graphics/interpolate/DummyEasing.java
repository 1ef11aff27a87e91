/*
 * Identity easing: ease returns its input unchanged, and read and write add nothing to the XML
 * element.
 */
package jp.lanlanex.graphics.interpolate;

import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

public class DummyEasing implements IEasing {

	/**
	 * @see jp.lanlanex.graphics.interpolate.IEasing#ease(double, Object)
	 */
	@Override
	public double ease(double d, Object targetValue) {
		return d;
	}

	@Override
	public void read(XsReader s, Element e) {
	}

	@Override
	public void write(XsWriter s, Element e) {
	}

}
