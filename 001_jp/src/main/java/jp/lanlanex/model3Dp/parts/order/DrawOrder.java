/*
 * Pairs a draw order ID with an integer order and saves or restores both as XML. The ID object,
 * not the order number, is what getId returns as this entry's identity.
 */
package jp.lanlanex.model3Dp.parts.order;

import jp.lanlanex.model3Dp.IDa;
import jp.lanlanex.designPattern.onDemandBuilder.Identified;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsSerializable;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

/**
 * Draw order of the parts whose ID is stored in <code>drawOrderID</code>.
 */
public class DrawOrder implements Identified, XsSerializable {
    IDa.DrawOrder drawOrder;

    int order;

    public DrawOrder() {
    }

    /**
     * Return drawOrderID.
     */
    @Override
    public Object getId() {
        return this.drawOrder;
    }

    @Override
    public void read(XsReader reader, Element input) throws XmlSerializeException {
        // Read uses the same keys that write emits, drawOrderID then order, so renaming a key on
        // one side breaks loading of saved data.
        this.drawOrder = (IDa.DrawOrder) reader.readObject(input, "drawOrderID");
        this.order = reader.readInt(input, "order");
    }

    @Override
    public void write(XsWriter writer, Element output) {
        writer.writeObject(output, "drawOrderID", this.drawOrder);
        writer.writeInt(output, "order", this.order);
    }

}
