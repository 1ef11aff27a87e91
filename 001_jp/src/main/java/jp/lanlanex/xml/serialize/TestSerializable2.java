/*
 * Small nested sample for TestSerializable: a name and an int, written and read under the keys
 * myname and sampleInt, and printed on two lines by toString.
 */
package jp.lanlanex.xml.serialize;

import a.CoreStrings;

import org.jdom.Element;

public class TestSerializable2 implements XsSerializable {
	int sampleInt = 112;

	String myName = CoreStrings.lookup("CORE-0308");

	/**
	 * @see XsSerializable#read(XsReader, Element)
	 */
	@Override
	public void read(XsReader reader, Element se) throws XmlException {
		this.myName = (String) reader.readObject(se, "myname");
		this.sampleInt = reader.readInt(se, "sampleInt");
	}

	/**
	 * @see XsSerializable#write(XsWriter, Element)
	 */
	@Override
	public void write(XsWriter writer, Element se) {
		writer.writeObject(se, "myname", this.myName);
		writer.writeInt(se, "sampleInt", this.sampleInt);
	}

	@Override
	public String toString() {
		return this.myName + "\n" + this.sampleInt;
	}
}
