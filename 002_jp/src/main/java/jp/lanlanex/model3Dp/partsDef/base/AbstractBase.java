/*
 * Common base for IBase types whose read and write do nothing, so subclasses that do not override
 * them add no content to the XML element and restore no state from it.
 */
package jp.lanlanex.model3Dp.partsDef.base;

import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

/**
 * <h2>ベースパーツ
 */
public abstract class AbstractBase implements IBase {
	  //------------------------------------------------------------------------------------------------------------------
    ///  シ リ ア ラ イ ズ
    //------------------------------------------------------------------------------------------------------------------
	public void write( XsWriter xs , Element current ) throws XmlSerializeException {
	}

	public void read( XsReader xs , Element current) throws XmlSerializeException {
	}
}
