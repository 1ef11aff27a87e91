/*
 * Holds one saved template: a display name and a set of key values. It can be stored in two ways.
 * One is XML through read and write, under the element names name and keyset. The other is Java
 * object serialization, where writeObject and readObject define the stream form. Each pair must
 * read the fields in the same order its partner wrote them: name first, then the key set.
 */
package jp.lanlanex.movie.ui.template;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import jp.lanlanex.movie.ui.track.edit.KeyValuesDataSet;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsSerializable;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

public class TemplateEnt implements Serializable, XsSerializable{

	private static final long serialVersionUID = 1L;
	
	String templateName;
	KeyValuesDataSet keyValues;
	
	public TemplateEnt(){
	}

	@Override
	public void read(XsReader reader, Element cur) {
		
		templateName = (String)reader.readObject(cur, "name");
		keyValues = (KeyValuesDataSet)reader.readObject(cur, "keyset");
	}

	@Override
	public void write(XsWriter writer, Element cur) {
		
		writer.writeObject(cur, "name", templateName);
		writer.writeObject(cur, "keyset", keyValues);
	}

	//oldstream
	private void writeObject(ObjectOutputStream out)
			throws IOException {

		out.writeUTF(templateName);
		out.writeObject(keyValues);
		
	}
	private void readObject(ObjectInputStream in)
			throws IOException, ClassNotFoundException {

		templateName = in.readUTF();
		keyValues = (KeyValuesDataSet)in.readObject();
		
	}
	
}
