/*
 * Stores one draw order ID with an integer order and round-trips both through XML under the keys
 * drawOrderID and order, with the ID also serving as the object's identity for the on-demand
 * builder.
 */
package jp.lanlanex.model3Dp.parts.order;

import jp.lanlanex.designPattern.onDemandBuilder.Identified;
import jp.lanlanex.model3Dp.IDa$DrawOrder;
import jp.lanlanex.xml.serialize.XmlReader;
import jp.lanlanex.xml.serialize.XmlSerializable;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

public class DrawOrder implements Identified, XmlSerializable
{
	IDa$DrawOrder drawOrder;
	int order;

	@Override
	public Object getId() {
		// Identity is the draw order ID alone; the order value plays no part in it.
		return drawOrder;
	}

	@Override
	public void read(XmlReader r, Element e) throws XmlSerializeException {
        drawOrder = (IDa$DrawOrder)r.readObject(e, "drawOrderID");
        order = r.readInt(e, "order");
	}

	@Override
	public void write(XsWriter w, Element e) throws XmlSerializeException {
        w.writeObject(e, "drawOrderID", drawOrder);
        w.writeInt(e, "order", order);
	}
}
