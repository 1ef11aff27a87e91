/*
 * Serializable wrapper holding a single PartsData under the name partsData; this class has no
 * constructor arguments or accessors, so the field is set only by read.
 */
package jp.telvifen.cubism.format.partsFormatBarcodeKanojo;

import jp.lanlanex.model3Dp.parts.PartsData;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsSerializable;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

public class PartsItem_BarcodeKanojo implements XsSerializable {

    PartsData partsData;

    @Override
    public void read( XsReader reader, Element element ) {
        partsData = (PartsData)reader.readObject( element,"partsData" );
    }

    @Override
    public void write( XsWriter writer, Element element ) {
        writer.writeObject( element,"partsData", partsData );
    }

}
