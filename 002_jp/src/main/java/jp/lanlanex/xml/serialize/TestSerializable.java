/*
 * Sample serializable object covering several value shapes: an int, a string, a nested
 * TestSerializable2, three primitive arrays, a ragged three-level int array and a two-level string
 * array. write hands each field to XsWriter under a short tag, and read fetches each field back
 * under that same tag, casting it to the field's type.
 */
package jp.lanlanex.xml.serialize;

import org.jdom.Element;

import a.CoreStrings;

public class TestSerializable implements XsSerializable {
	
	int sampleInt = 112;
	String myName = CoreStrings.lookup("CORE-0308");
	TestSerializable2 child = new TestSerializable2();
	int []ints = {1021, 213212, 2132, 2134 };
	float []floats = {32.1123f, 323.3211f, 9.3425f };
	double []doubles = {521231.12321d, 3.193, 0.311312d };
	/**
	 * Ragged: the first slab has two rows of three, the second one row of two, and toString walks
	 * each row by its own length.
	 */
	int [][][]cube = {
			{ {1213, 213, 2111}, {753, 8213, 131} },
			{ {121, 2112 } }
	};
	
	String grid [][] = {
			{ "hello", "good" },
			{"abc", "def" }
	};
	
	@Override
	public void read(XsReader t, Element parent) throws XmlSerializeException {
		myName = (String) t.readObject(parent,"myname");
		sampleInt = t.readInt(parent,"sampleInt");
		child = (TestSerializable2) t.readObject(parent,"ts");
		ints = (int[]) t.readObject(parent, "aa");
		floats = (float[]) t.readObject(parent, "fff");
		doubles = (double[]) t.readObject(parent, "ddd");
		cube = (int[][][]) t.readObject(parent, "zzz");
		grid = (String[][]) t.readObject(parent, "ss");
	}

	@Override
	public void write(XsWriter t, Element parent) throws XmlSerializeException {
		t.writeObject(parent,"myname",myName);
		t.writeInt(parent,"sampleInt",sampleInt);
		t.writeObject(parent,"ts",child);
		t.writeObject(parent,"aa",ints);
		t.writeObject(parent,"ddd",doubles);
		t.writeObject(parent,"fff",floats);
		t.writeObject(parent,"zzz",cube);
		t.writeObject(parent,"ss",grid);
	}
	
	/**
	 * Prints only myName, sampleInt, child and cube. Each cube value is preceded by " , ", so the
	 * row {121, 2112} appears as " , 121 , 2112" followed by a newline and two spaces.
	 */
	public String toString() {
		String cu = "";
		for (int i = 0; i < cube.length; i++) {
			for (int j = 0; j < cube[i].length; j++) {
				for (int k = 0; k < cube[i][j].length; k++) {
					cu += " , " + cube[i][j][k];
				}
				cu += "\n  ";
			}
			cu += "\n";
		}
		return myName + "\n" + sampleInt + "\n" + child + "\n" + cu;
	}

}
