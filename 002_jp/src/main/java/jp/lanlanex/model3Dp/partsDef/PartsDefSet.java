/*
 * Serializable collection of part definitions with its IDa.PartsDefSet id, written and read under
 * the keys partsDefs and partsDefSetID in that order. Only read changes the fields after
 * construction.
 */
package jp.lanlanex.model3Dp.partsDef;

import java.util.ArrayList;

import jp.lanlanex.model3Dp.IDa;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsSerializable;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

public class PartsDefSet implements XsSerializable {
	  //------------------------------------------------------------------------------------------------------------------
	 ///  フ ィ ー ル ド
	//------------------------------------------------------------------------------------------------------------------
	ArrayList				partsDefs	= new ArrayList();
	IDa.PartsDefSet	partsDefSetId;
	public PartsDefSet() {
	}

	  //------------------------------------------------------------------------------------------------------------------
    ///  シ リ ア ラ イ ズ
    //------------------------------------------------------------------------------------------------------------------
	public void read( XsReader xs , Element current) throws XmlSerializeException {
		partsDefs =(ArrayList)xs.readObject(current,"partsDefs");
		// The key partsDefSetID differs in case from the field name; read and write must use the
		// same spelling so each finds the other's value.
		partsDefSetId = (IDa.PartsDefSet)xs.readObject(current,"partsDefSetID");
	}

	public void write( XsWriter xs , Element current ) throws XmlSerializeException {
		xs.writeObject(current,"partsDefs",partsDefs);
		xs.writeObject(current,"partsDefSetID",partsDefSetId);
	}
}
