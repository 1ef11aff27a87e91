/*
 * Sample XsSerializable whose fields cover an int, a string, a nested object, int, float and
 * double arrays, a ragged three-level int array and a string grid. write stores each field under a
 * short key through XsWriter, and read fetches it by the same key from XsReader, casting the
 * result to the field's type.
 */
package jp.lanlanex.xml.serialize;

import a.CoreStrings;

import org.jdom.Element;

public class TestSerializable implements XsSerializable {
	int sampleInt = 112;

	String myName = CoreStrings.lookup("CORE-0308");

	TestSerializable2 child = new TestSerializable2();
	
	int[] intArray = new int[] {1021, 213212, 2132, 2134};
	
	float[] floatArray = new float[] {32.1123f, 323.32110f, 9.34250f};

	double[] doubleArray = new double[] {521231.12321, 3.193, 0.3113120};
	
	/**
	 * Ragged: the second outer slice holds one row of two values.
	 */
	int[][][] intCube = new int[][][] {{{1213, 213, 2111}, {753, 8213, 131}}, {{121, 2112}}};
	
	String[][] stringGrid = new String[][] {{"hello", "good"}, {"abc", "def"}};
	/**
	 * @see XsSerializable#read(XsReader, Element)
	 */
	@Override
	public void read(XsReader reader, Element se) throws XmlException {
		this.myName = (String) reader.readObject(se, "myname");
		// Ints go through readInt; everything else, arrays included, goes through readObject.
		this.sampleInt = reader.readInt(se, "sampleInt");
		this.child = (TestSerializable2) reader.readObject(se, "ts");
		this.intArray = (int[]) reader.readObject(se, "aa");
		this.floatArray = (float[]) reader.readObject(se, "fff");
		this.doubleArray = (double[]) reader.readObject(se, "ddd");
		this.intCube = (int[][][]) reader.readObject(se, "zzz");
		this.stringGrid = (String[][]) reader.readObject(se, "ss");
	}

	/**
	 * @see XsSerializable#write(XsWriter, Element)
	 */
	@Override
	public void write(XsWriter writer, Element se) {
		writer.writeObject(se, "myname", this.myName);
		writer.writeInt(se, "sampleInt", this.sampleInt);
		writer.writeObject(se, "ts", this.child);
		writer.writeObject(se, "aa", this.intArray);
		writer.writeObject(se, "ddd", this.doubleArray);
		writer.writeObject(se, "fff", this.floatArray);
		writer.writeObject(se, "zzz", this.intCube);
		writer.writeObject(se, "ss", this.stringGrid);
	}

	@Override
	public String toString() {
		String w2 = "";
		// Only the cube is listed. Each value gets the prefix " , ", so the row 1213, 213, 2111
		// becomes " , 1213 , 213 , 2111", followed by a newline and two spaces.
		for (int i = 0; i < this.intCube.length; i++) {
			for (int j = 0; j < this.intCube[i].length; j++) {
				for (int k = 0; k < this.intCube[i][j].length; k++) {
					w2 += (" , " + this.intCube[i][j][k]);
				}
				w2 += ("\n  ");
			}
			w2 += ("\n");
		}
		return this.myName + "\n" + this.sampleInt + "\n" + this.child + "\n" + w2;
	}
}
