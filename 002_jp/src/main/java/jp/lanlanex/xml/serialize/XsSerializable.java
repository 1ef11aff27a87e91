/*
 * Contract for objects that write themselves under a parent element with XsWriter and read
 * themselves back with XsReader.
 */
package jp.lanlanex.xml.serialize;

import java.io.Serializable;

import org.jdom.Element;

public interface XsSerializable extends Serializable {
	
	abstract public void write(XsWriter t, Element parent) throws XmlSerializeException;
	abstract public void read(XsReader t, Element parent) throws XmlSerializeException;

}
