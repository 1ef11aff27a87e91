/*
 * Contract for objects that save themselves into an element through XsWriter and restore
 * themselves from it through XsReader.
 */
package jp.lanlanex.xml.serialize;

import java.io.Serializable;

import org.jdom.Element;

public
interface XsSerializable extends Serializable {
	abstract public void write(XsWriter w, Element e);
	/**
	 * @exception XmlException XMLの文法異常や値域異常のとき
	 **/
	abstract public void read(XsReader r, Element e)
		throws XmlException;
}
