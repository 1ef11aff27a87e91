/*
 * Pairs a draw order ID with an array of Range values and saves or restores both through XML under
 * the keys drawOrderID and ranges.
 */
package jp.lanlanex.model3Dp.parts.order;

import jp.lanlanex.framework.range.Range;
import jp.lanlanex.model3Dp.IDa$DrawOrder;
import jp.lanlanex.xml.serialize.XmlReader;
import jp.lanlanex.xml.serialize.XmlSerializable;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

public class DrawOrderCreatorBuilder implements XmlSerializable
{
	IDa$DrawOrder drawOrder;
	Range[] ranges;

	@Override
	public void read(XmlReader r, Element e) throws XmlSerializeException {
        drawOrder = (IDa$DrawOrder)r.readObject(e, "drawOrderID");
        // The object stored under ranges must be a Range array, or this cast fails with
        // ClassCastException.
        ranges = (Range[])r.readObject(e, "ranges");
	}

	@Override
	public void write(XsWriter w, Element e) throws XmlSerializeException {
        w.writeObject(e, "drawOrderID", drawOrder);
        w.writeObject(e, "ranges", ranges);
	}
}
