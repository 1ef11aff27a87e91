/*
 * Holds copied key values for transfer between timeline edits: selection rectangles, a nested
 * array of attribute IDs and a four-level array of keys. It offers only a JVM-local
 * object-reference flavor and can also be stored through Java object streams or the XML
 * serializer. copy() builds a separate structure, and scale() resizes the key arrays and rectangle
 * widths by a percentage.
 */
package jp.lanlanex.movie.ui.track.edit;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import jp.telvifen.type_editor.LDRect;
import jp.lanlanex.movie.effect.AttrID;
import jp.lanlanex.ui.errors.CloneException;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsSerializable;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

public class KeyValuesDataSet implements Transferable, XsSerializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Stays null if the flavor cannot be built, and then flavors holds a single null entry.
	 */
	public static DataFlavor localFlavor;

	static {
		try {
			localFlavor = new DataFlavor(
					"application/x-java-jvm-local-objectref;class="+KeyValuesDataSet.class.getName());
		} catch (ClassNotFoundException e) {
			e.printStackTrace();	
		}
	}

	/**
	 * writeObject and readObject must keep the same order: keys, attrIDs, then selectRects.
	 */
	private void writeObject(ObjectOutputStream s) throws IOException {
		s.writeObject(keys);
		s.writeObject(attrIDs);
		s.writeObject(selectRects);
	}

	private void readObject(ObjectInputStream s)
	throws IOException, ClassNotFoundException
	{
		this.keys = (Object[][][][]) s.readObject();
		this.attrIDs = (AttrID[][][]) s.readObject();
		this.selectRects = (LDRect[]) s.readObject();
	}

	final DataFlavor[] flavors = {
			localFlavor
	};

	Object[][][][] keys; // track, attr, vc, key
	AttrID[][][] attrIDs;
	LDRect[] selectRects;

	public KeyValuesDataSet(){
	}

	/**
	 * Each rectangle is rebuilt through its copy constructor, but the attribute and key arrays are
	 * kept by reference, so later changes made by scale reach the caller's arrays.
	 */
	public KeyValuesDataSet(LDRect[] selectRects,
			AttrID[][][] attrIDs,
			Object[][][][] keys){
		LDRect[] newSelectRects = new LDRect[selectRects.length];
		for(int i=0; i<newSelectRects.length; i++)
			newSelectRects[i] = new LDRect(selectRects[i]);
		this.selectRects = newSelectRects;

		this.keys = keys;
		this.attrIDs = attrIDs;
	}

	public LDRect[] getRects(){
		return selectRects;
	}


	/**
	 * 新オブジェクトを作成してテイクアウトする。
	 */
	public KeyValuesDataSet copy() throws CloneException{
		KeyValuesDataSet copy = new KeyValuesDataSet();
		// Every array level is rebuilt and null slots stay null, but the key objects themselves
		// are shared with this instance, and each AttrID is replaced by the result of its
		// getValue().
		copy.keys = new Object[keys.length][][][];
		copy.attrIDs = new AttrID[attrIDs.length][][];
		copy.selectRects = new LDRect[selectRects.length];
		for(int i=0; i<selectRects.length; i++)
		{
			copy.selectRects[i] = selectRects[i].duplicate();
		}

		for (int cr=0; cr<attrIDs.length; cr++) {
			if (attrIDs[cr]==null) continue;

			copy.attrIDs[cr] = new AttrID[attrIDs[cr].length][];

			for (int c=0; c<attrIDs[cr].length; c++) {
				if (attrIDs[cr][c]==null) continue;

				copy.attrIDs[cr][c] = new AttrID[attrIDs[cr][c].length];

				for (int vc=0; vc<attrIDs[cr][c].length; vc++) {
					if (attrIDs[cr][c][vc]==null) continue;

					copy.attrIDs[cr][c][vc] = (AttrID) attrIDs[cr][c][vc].getValue();
				}
			}
		}

		for (int cr=0; cr<keys.length; cr++) {

			if (keys[cr]==null) continue;
			copy.keys[cr] = new Object[keys[cr].length][][];

			for (int c=0; c<keys[cr].length; c++) {
				if (keys[cr][c]==null) continue;
				copy.keys[cr][c] = new Object[keys[cr][c].length][];				

				for (int vc=0; vc<keys[cr][c].length; vc++) {
					if (keys[cr][c][vc]==null) continue;
					copy.keys[cr][c][vc] = new Object[keys[cr][c][vc].length];				

					for (int i=0; i<keys[cr][c][vc].length; i++) {
						copy.keys[cr][c][vc][i] = keys[cr][c][vc][i];
					}
				}
			}
		}

		return copy;
	}

	/**
	 * リサイズ
	 */
	public void scale(double percentage){
		double mag = percentage/100;

		for(int i=0; i<selectRects.length; i++)
			selectRects[i].width = (int)Math.ceil(selectRects[i].width * mag);

		for (int cr=0; cr<keys.length; cr++) {
			if (keys[cr]==null) continue;

			for (int c=0; c<keys[cr].length; c++) {
				if (keys[cr][c]==null) continue;

				for (int vc=0; vc<keys[cr][c].length; vc++) {
					if (keys[cr][c][vc]==null) continue;

					Object[] scaledKeys;

					Object[] oldKeys = keys[cr][c][vc];

					int oldLength = oldKeys.length;
					int newLength = (int)Math.ceil(oldLength * mag);
					scaledKeys = new Object[newLength];

					for(int i=0; i<oldKeys.length; i++){
						if(oldKeys[i] != null){
							// Spreads old indices over the new range with rounding, after lengths
							// and widths have been rounded up: 5 keys at 200 percent give 10
							// slots, old index 2 maps to 4.5+0.5 and so to 5, and index 4 maps to
							// 9. At 50 percent they give 3 slots, and colliding indices let the
							// later key win. A single key divides 0 by 0, and the NaN casts to 0.
							int newI = (int)(i * (double)(newLength-1) / (double)(oldLength-1) + 0.5);
							// An out-of-range index is printed and its key dropped, for example at
							// 0 percent, where the new length is zero.
							if(newI >= newLength)
								System.out.printf("newI4 : %s\t\t\t\t\t@KeyValuesDataSet\n", newI);
							else
								scaledKeys[newI] = oldKeys[i];
						}
					}

					keys[cr][c][vc] = scaledKeys;
				}
			}
		}
	}


	@Override
	public Object getTransferData(DataFlavor flavor)
	throws UnsupportedFlavorException, IOException
	{
		if(!isDataFlavorSupported(flavor))  throw new UnsupportedFlavorException(flavor);
		// Hands out this same instance rather than a copy, so changes made by the receiver reach
		// the source object unless it works on copy().
		return this;
	}

	@Override
	public DataFlavor[] getTransferDataFlavors()
	{
		return flavors;
	}

	@Override
	public boolean isDataFlavorSupported(DataFlavor flavor)
	{
		// Accepts any JVM-local object-reference flavor whose representation class is
		// KeyValuesDataSet or a supertype of it, so a flavor naming Object also matches.
		if(
				"application".equals(flavor.getPrimaryType())
				&& "x-java-jvm-local-objectref".equals(flavor.getSubType())
				&& flavor.getRepresentationClass().isAssignableFrom(KeyValuesDataSet.class))
			return true;
		else
			return false;
	}

	@Override
	public void read(XsReader reader, Element elem) throws XmlSerializeException {
		keys = (Object[][][][])reader.readObject(elem, "keys");
		attrIDs = (AttrID[][][])reader.readObject(elem, "attrIDs");
		selectRects = (LDRect[])reader.readObject(elem, "srcSelectR");
	}

	@Override
	public void write(XsWriter writer, Element elem)
	throws XmlSerializeException 
	{
		writer.writeObject(elem, "keys", keys);
		writer.writeObject(elem, "attrIDs", attrIDs);
		writer.writeObject(elem, "srcSelectR", selectRects);
	}
}
