/*
 * Minimal serializable holding a string and an int under the tags "myname" and "sampleInt".
 * TestSerializable nests one as its "ts" field, and toString prints both values on separate lines.
 */
package jp.lanlanex.xml.serialize;

import org.jdom.Element;

import a.CoreStrings;

public class TestSerializable2 implements XsSerializable {
	
	int sampleInt = 112;
	String myName = CoreStrings.lookup("CORE-0308");
	
	@Override
	public void read(XsReader t, Element parent) throws XmlSerializeException {
		myName = (String) t.readObject(parent,"myname");
		sampleInt = t.readInt(parent,"sampleInt");
	}

	@Override
	public void write(XsWriter t, Element parent) throws XmlSerializeException {
		t.writeObject(parent,"myname",myName);
		t.writeInt(parent,"sampleInt",sampleInt);
	}
	
	public String toString() {
		return myName + "\n" + sampleInt;
	}

}
