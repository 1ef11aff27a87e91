/*
 * Turns a JDOM tree into a compact binary form and back. Writing first encodes the element tree
 * into its own buffer, pooling every name, attribute value and text into a string table and every
 * array payload into typed array tables. It then emits a magic number, then the float, double and
 * int array tables and the strings, each followed by the 0x12345678 marker, and last the tree
 * length and bytes. Reading checks that sequence and rebuilds SerializableElement objects from
 * indexes into the tables, which are instance fields reset by each write and read.
 */
package jp.lanlanex.xml.serialize;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.lanlanex.binary.BinaryReader;
import jp.lanlanex.binary.BinaryWriter;
import jp.lanlanex.util.ConsoleHook;
import lombok.SneakyThrows;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Text;

public class BinaryXmlIO {

	/**
	 * Tag bytes in the tree stream: E_OPEN is followed by a name index, E_ATTR by name and value
	 * indexes, E_DATA by a text index, and each array tag by an array table index, all written as
	 * var ints.
	 */
	private static final int E_OPEN = 1;
	private static final int E_CLOSE = 2;
	private static final int E_ATTR = 3;
	private static final int E_DATA = 4;

	private static final int E_ARRAY_INT = 6;
	private static final int E_ARRAY_FLOAT = 7;
	private static final int E_ARRAY_DOUBLE = 8;

	private static final int MAGIC_HEADER_NOTICE = 0x62732430;

	/**
	 * String pool; a string's position here is the index written into the tree.
	 */
	ArrayList strings = new ArrayList();

	/**
	 * Maps each pooled string to its position so that repeats reuse one index.
	 */
	HashMap stringIndex = new HashMap();

	ArrayList intArrays = new ArrayList();

	ArrayList floatArrays = new ArrayList();

	ArrayList doubleArrays = new ArrayList();

	public static boolean debug = false;

	/**
	 *
	 * @param doc
	 * @param out
	 */
	@SneakyThrows
	public void write(Document doc, OutputStream out) {
		if (debug) { ConsoleHook.install(); }
		if (debug) { System.out.printf("=========================================\t\t\t\t\t@@MyXmlIO\n"); }
		Element root = doc.getRootElement();
			
		strings.clear();
		stringIndex.clear();
		intArrays.clear();
		floatArrays.clear();
		doubleArrays.clear();
		BinaryWriter bout = new BinaryWriter();
		// The tree is encoded before the header because encoding is what fills the tables that
		// must come before it.
		writeElement( bout, root);
		byte[] tree = bout.toByteArray();

		BinaryWriter wr = new BinaryWriter();
		{
			wr.writeInt(MAGIC_HEADER_NOTICE);
			// 浮動小数点配列
			wr.writeInt(floatArrays.size());
			for (int i = 0; i < floatArrays.size(); i++) {
				float[] a = (float[])floatArrays.get(i);
				wr.writeFloatArray(a);
			}
			wr.writeInt(0x12345678);
			// double配列
			wr.writeInt(doubleArrays.size());
			for (int i = 0; i < doubleArrays.size(); i++) {
				double[] a = (double[])doubleArrays.get(i);
				wr.writeDoubleArray(a);
			}
			wr.writeInt(0x12345678);
			// 配列
			wr.writeInt(intArrays.size());
			for (int i = 0; i < intArrays.size(); i++) {
				int[] a = (int[])intArrays.get(i);
				wr.writeIntArray(a);
			}
			wr.writeInt(0x12345678);
			// 文字列
			wr.writeInt(strings.size());
			for (int i = 0; i < strings.size(); i++) {
				String s = (String)strings.get(i);
				wr.writeString(s);
			}
			wr.writeInt(0x12345678);
			wr.writeInt(tree.length);
			wr.writeBytes(tree);
		}
		wr.finish();
		
		byte[] data = wr.toByteArray();
		// The caller's stream is flushed and closed here.
		out.write(data);
		out.flush();
		out.close();
	}

	/**
	 *
	 * @param is
	 */
	public Document read(InputStream is) {
		if (debug) { ConsoleHook.install(); }
		if (debug) { System.out.printf("=========================================\t\t\t\t\t@@MyXmlIO\n"); }
		
		BinaryReader br = new BinaryReader(is);
		int head = br.readInt();
		// Each later marker check throws with its own code, which names the section that failed.
		if (head != MAGIC_HEADER_NOTICE) { throw new RuntimeException("Data Format Error(z201)"); }
		
		{
			// 浮動小数点配列
			int fAryNum = br.readInt();
			floatArrays.clear();
			for (int i = 0; i < fAryNum; i++) {
				float[] ia = br.readFloatArray();
				floatArrays.add(ia);
			}
			
			if (br.readInt() != 0x12345678) { throw new RuntimeException("Data Format Error(z204)"); }
	
			// double配列
			int dAryNum = br.readInt();
			doubleArrays.clear();
			for (int i = 0; i < dAryNum; i++) {
				double[] da = br.readDoubleArray();
				doubleArrays.add(da);
			}
			
			if (br.readInt() != 0x12345678) { throw new RuntimeException("Data Format Error(z205)"); }
			
			// 整数配列
			int aNum = br.readInt();
			this.intArrays.clear();
			for (int i = 0; i < aNum; i++) {
				int[] a = br.readIntArray();
				this.intArrays.add(a);
			}
			
			if (br.readInt() != 0x12345678) { throw new RuntimeException("Data Format Error(z203)"); }
			
			// 文字列
			int sNum = br.readInt();
			this.strings.clear();
			this.stringIndex.clear();
			for (int i = 0; i < sNum; i++) {
				String s = br.readUtf8();
				this.strings.add(s);
				// The index map is rebuilt too, mirroring the string pool.
				this.stringIndex.put(s, i);
			}
			
			if (br.readInt() != 0x12345678) { throw new RuntimeException("Data Format Error(z206)"); }
			
			// 要素データ
			int treeLen = br.readInt();
			// A negative length is rejected before any tree bytes are read.
			if (treeLen < 0) { throw new RuntimeException("Data Format Error(z207)"); }
			byte[] tree = readTree(br, treeLen);
			Element root = parseElement(tree);
			return new Document(root);
		}
	}
	
	private static byte[] readTree(BinaryReader br, int len) {
		// Reading in chunks of at most 8192 bytes lets the buffer grow with the data actually read
		// instead of allocating the declared length up front; 20000 bytes arrive as 8192, 8192 and
		// 3616.
		int chunkSize = Math.min(len, 8192);
		ByteArrayOutputStream buf = new ByteArrayOutputStream(chunkSize);
		byte[] chunk = new byte[chunkSize];
		int remaining = len;
		while (remaining > 0) {
			int n = Math.min(remaining, chunk.length);
			br.readBytes(chunk, 0, n);
			buf.write(chunk, 0, n);
			remaining -= n;
		}
		return buf.toByteArray();
	}

	private Element parseElement(byte[] data) {
		BinaryReader br = new BinaryReader(new ByteArrayInputStream(data));
		int key = br.readByte();
		// The opening tag byte is consumed here because readElement starts at the name index.
		if (key != E_OPEN) throw new RuntimeException("Illegal state :_");
		Element e = readElement(br);
		return e;
	}
	
	/**
	 * Reads one element after its E_OPEN byte: attributes, texts, array payloads and child
	 * elements in stream order, recursing for each child, until E_CLOSE returns it.
	 */
	private Element readElement(BinaryReader br) {
		int nameIndex = br.readVarInt();
		String name = stringAt(nameIndex);
		if (debug) { System.out.print("\n<" + name); }
		
		SerializableElement se = new SerializableElement(name);
		boolean element_flag = false;
		while (true) {
			byte kind = br.readByte();
			boolean attr_flat = false;
			switch (kind) {
			case E_OPEN:
				if (attr_flat) {
					if (debug) { System.out.print(">"); } // write ">"
					attr_flat = false;
				}
				
				element_flag = true;
				if (debug) { ConsoleHook.writeChar(+4); }
				Element chl = readElement(br);
				if (debug) { ConsoleHook.writeChar(-4); }
				se.addContent(chl);
				break;
				
			case E_CLOSE:
				if (debug && element_flag) { System.out.println(); } // write CRLF
				if (debug) { System.out.print("</" + name + ">"); }
				return se; // return!
				
			case E_ATTR:
				{
					int a_nameIndex = br.readVarInt();
					int a_valueIndex = br.readVarInt();
					String a_name = stringAt(a_nameIndex);
					String a_value = stringAt(a_valueIndex);
					se.setAttribute(a_name, a_value);
					if (debug) { System.out.print(" " + a_name + "=\"" + a_value + "\""); } // write name, value
				}
				break;
				
			case E_DATA:
				{
					if (attr_flat) {
						if (debug) { System.out.print(">"); } // write ">"
						attr_flat = false;
					}
					
					int index = br.readVarInt();
					String data = stringAt(index);
					se.addContent(data);
					if (debug) { System.out.print(">" + data); } // write content
				}
				break;
				
			case E_ARRAY_INT:
				{
					int aryIx = br.readVarInt();
					int[] a = intArrayAt(aryIx);
					// An array payload is stored as custom data rather than as child content.
					se.setCustomData(ContentKind.ARRAY_INT, a);
				}
				break;
				
			case E_ARRAY_FLOAT:
				{
					int aryIx = br.readVarInt();
					float[] a = floatArrayAt(aryIx);
					se.setCustomData(ContentKind.ARRAY_FLOAT, a);
				}
				break;
				
			case E_ARRAY_DOUBLE:
				{
					int aryIx = br.readVarInt();
					double[] a = doubleArrayAt(aryIx);
					se.setCustomData(ContentKind.ARRAY_DOUBLE, a);
				}
				break;
				
			// Tag bytes outside the known set are passed over, and the loop reads the next byte.
			default:
				break;
			}
		}
	}
	
	/**
	 * Writes one element as E_OPEN with its name index, one E_ATTR per attribute, then either one
	 * array reference or its children and texts, and finally E_CLOSE. For <a x="1">hi</a> with
	 * empty pools, the tags and indexes are 1,0 3,1,2 4,3 2, and the strings become a, x, 1, hi.
	 */
	private void writeElement(BinaryWriter w, Element e) {
		String name = e.getName();
		int nameIx = internString(name);
		w.writeByte((byte) E_OPEN);
		w.writeVarInt(nameIx);
		boolean element_flag = false;
		if (debug) { System.out.printf("\n<" + name ); } // write name
		
		List attrs = e.getAttributes();
		for (int i = 0; i < attrs.size(); i++) {
			Attribute a = (Attribute) attrs.get(i);
			int a_nameIx = internString(a.getName());
			int a_valueIx = internString(a.getValue());
			w.writeByte((byte) E_ATTR);
			w.writeVarInt(a_nameIx);
			w.writeVarInt(a_valueIx);
			if (debug) { System.out.print(" " + a.getName() + "=\"" + a.getValue() + "\""); } // write name, value
		}
		
		if (debug) { System.out.print(">"); } // write ">"
		
		if (debug) { ConsoleHook.writeChar(+4); }
		
		// An element with custom data writes only its array reference; its ordinary content is not
		// written.
		if (e instanceof SerializableElement && ((SerializableElement)e).hasCustomData()) {
			SerializableElement sEle = (SerializableElement)e;
			ContentKind kind = sEle.getKind();
			Object data = sEle.getPayload();
			int b1; // type
			int ix; // index
			switch (kind) {
			case ARRAY_INT:
				b1 = E_ARRAY_INT;
				ix = indexOfIntArray((int[])data);
				break;
			case ARRAY_FLOAT:
				b1 = E_ARRAY_FLOAT;
				ix = indexOfFloatArray((float[])data);
				break;
			case ARRAY_DOUBLE:
				b1 = E_ARRAY_DOUBLE;
				ix = indexOfDoubleArray((double[])data);
				break;

			default:
				// NORMAL cannot reach here, since hasCustomData is false for it.
				throw new RuntimeException("Illegal state :_" + kind);
			}
			w.writeByte((byte) b1);
			w.writeVarInt(ix);
			if (debug) { System.out.printf("#### custom data : %s => %d : %d ####", sEle.getKind() + "", b1, ix); }
			
		} else {
			List list = e.getContent();
			for (int i = 0; i < list.size(); i++) {
				Object chl = list.get(i);
				if (chl instanceof Element) {
					element_flag = true;
					writeElement(w, (Element)chl);
	
				} else if (chl instanceof Text) {
					String text = ((Text)chl).getText();
					if (debug) { System.out.print(text); } // write content
					int ix = internString(text);
					w.writeByte((byte) E_DATA);
					w.writeVarInt(ix);
					
				} else {
					// Content other than elements and text, such as comments, stops the write with
					// an exception.
					throw new RuntimeException("Not impl _" + chl);
				}
			}
		}
	
		if (debug) { ConsoleHook.writeChar(-4); }
		
		if (debug && element_flag) { System.out.println(); } // write CRLF
		if (debug) { System.out.print("</" + name + ">"); }
		w.writeByte((byte) E_CLOSE);
	}

	/**
	 * Returns the existing index for a repeated string or appends the string; writing a, b, a
	 * gives 0, 1, 0.
	 */
	private int internString(String str) {
		Integer ix = (Integer)stringIndex.get(str);
		if (ix != null) { return ix.intValue(); }
		int len = this.strings.size();
		this.strings.add(str);
		stringIndex.put(str, len);
		return len;
	}

	private String stringAt(int nameIndex) {
		return (String)strings.get(nameIndex);
	}

	private int indexOfIntArray(int[] a) {
		// indexOf compares arrays by identity, so only the same array object can share an index;
		// arrays with equal contents get separate entries.
		int i = this.intArrays.indexOf(a);
		if (i > 0) { return i; }
		intArrays.add(a);
		return intArrays.size() - 1;
	}

	private int[] intArrayAt(int aryIx) {
		return (int[]) this.intArrays.get(aryIx);
	}

	private int indexOfFloatArray(float[] a) {
		int i = this.floatArrays.indexOf(a);
		if (i > 0) { return i; }
		floatArrays.add(a);
		return floatArrays.size() - 1;
	}

	private float[] floatArrayAt(int aryIx) {
		return (float[]) this.floatArrays.get(aryIx);
	}

	private int indexOfDoubleArray(double[] a) {
		int i = this.doubleArrays.indexOf(a);
		if (i > 0) { return i; }
		doubleArrays.add(a);
		return doubleArrays.size() - 1;
	}

	private double[] doubleArrayAt(int aryIx) {
		return (double[]) this.doubleArrays.get(aryIx);
	}
}
