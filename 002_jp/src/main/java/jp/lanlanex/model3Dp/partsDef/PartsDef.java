/*
 * Part definition holding an IDa.PartsDef id and a list of base definitions, both carried through
 * XsWriter and XsReader under the keys id and baseDefs. Only read fills the fields, so a new
 * instance has a null id and an empty list until it is read.
 */
package jp.lanlanex.model3Dp.partsDef;

import java.util.ArrayList;

import jp.lanlanex.model3Dp.IDa;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

public class PartsDef implements IPartsDef {
	  //------------------------------------------------------------------------------------------------------------------
	 ///  フ ィ ー ル ド
	//------------------------------------------------------------------------------------------------------------------
	IDa.PartsDef	id;
	ArrayList				baseDefs	= new ArrayList();
	  //------------------------------------------------------------------------------------------------------------------
	 ///  生 成 ／ 破 棄
	//------------------------------------------------------------------------------------------------------------------
	public PartsDef() {
		// getId returns null until read assigns an id.
		id = null;
	}
	  //------------------------------------------------------------------------------------------------------------------
    ///  ア ク セ ッ サ
    //------------------------------------------------------------------------------------------------------------------
	public IDa.PartsDef getId() {
		return id;
	}

	  //------------------------------------------------------------------------------------------------------------------
    ///  シ リ ア ラ イ ズ
    //------------------------------------------------------------------------------------------------------------------
	public void read( XsReader xs , Element current) throws XmlSerializeException {
		id = (IDa.PartsDef)xs.readObject(current,"id");
		// The list is replaced by whatever object the reader returns, so references to the old
		// list no longer see the current contents.
		baseDefs =(ArrayList)xs.readObject(current,"baseDefs");
	}

	public void write( XsWriter xs , Element current ) throws XmlSerializeException {
		xs.writeObject(current,"id",id);
		xs.writeObject(current,"baseDefs",baseDefs);
	}
}
