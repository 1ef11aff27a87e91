/*
 * Serializable holder for an array of PartsData and a ParamDefSet, written to and read from an XML
 * element through XsWriter and XsReader. write and read use the same child names, partsData and
 * paramDefSet, so changing one side breaks round trips of saved data. The no-argument constructor
 * leaves both fields null until read fills them, and the getters return the stored references.
 */
package jp.telvifen.cubism.format.partsFormat;

import jp.lanlanex.model3Dp.param.ParamDefSet;
import jp.lanlanex.model3Dp.parts.PartsData;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsSerializable;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

public class PartsFormat implements XsSerializable {

    PartsData[]		partsData;
    ParamDefSet		paramDefSet;

    public PartsFormat(){}

    public PartsFormat( PartsData[] partsData, ParamDefSet paramDefSet ) {
        this.partsData = partsData;
        this.paramDefSet = paramDefSet;
    }

    @Override
    public void read( XsReader reader, Element element ) {
        partsData = (PartsData[])reader.readObject( element,"partsData" );
        paramDefSet = (ParamDefSet)reader.readObject( element,"paramDefSet" );
    }

    @Override
    public void write( XsWriter writer, Element element ) {
        writer.writeObject( element,"partsData",partsData );
        writer.writeObject( element,"paramDefSet", paramDefSet );
    }

    public PartsData[] getPartsData() {
        return partsData;
    }

    public ParamDefSet getParamDefSet() {
        return paramDefSet;
    }
}
