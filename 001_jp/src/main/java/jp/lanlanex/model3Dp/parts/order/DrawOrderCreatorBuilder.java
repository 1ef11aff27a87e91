/*
 * Carries an output draw order ID together with the array of ranges it is defined over, and saves
 * or restores both as XML under the keys drawOrderID and ranges.
 */
package jp.lanlanex.model3Dp.parts.order;

import jp.lanlanex.framework.range.Range;
import jp.lanlanex.model3Dp.IDa;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsSerializable;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

/**
 * Holds the draw order ID and the ranges it is defined over.
 */
public class DrawOrderCreatorBuilder implements XsSerializable {
    /** 出力先IDの宣言 */
    IDa.DrawOrder drawOrder;

    /** 定義範囲の宣言 */
    Range[] ranges;

    public DrawOrderCreatorBuilder() {
    }

    @Override
    public void read(XsReader reader, Element input) {
        this.drawOrder = (IDa.DrawOrder) reader.readObject(input, "drawOrderID");

        // The cast assumes the value stored under ranges reads back as a Range array, and read and
        // write must keep the same key.
        this.ranges = (Range[]) reader.readObject(input, "ranges");
    }

    @Override
    public void write(XsWriter writer, Element output) {
        writer.writeObject(output, "drawOrderID", this.drawOrder);

        writer.writeObject(output, "ranges", this.ranges);
    }

}
