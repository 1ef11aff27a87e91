/*
 * Converts a JDOM document to a compact binary stream and back. write walks the element tree into
 * a separate body buffer, interning names, attribute values and text into a string table and array
 * payloads into float, double and int tables. It then emits a magic int, the four tables (each as
 * a count, its entries and a separator int), the body length and the body. read checks the same
 * layout, refills the tables and rebuilds the tree. The tables are instance state: read clears
 * them first, write appends to whatever they already hold.
 */
package jp.lanlanex.xml.serialize;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Text;

import jp.lanlanex.format.v2.BinaryReader;
import jp.lanlanex.format.v2.BinaryWriter;
import jp.lanlanex.util.ConsoleHook;

public class BinaryXmlCodec {
	
	/**
	 * Static, so it switches console tracing for every instance at once; when it is off, every
	 * debug call prints nothing.
	 */
	public static boolean debug = false;
	
	/**
	 * strings maps index to text and stringIndex maps text back to its index; indexOfString and
	 * read keep the two in step.
	 */
	ArrayList strings = new ArrayList();
	HashMap stringIndex = new HashMap();
	
	/**
	 * Array payload tables; a typed element's record stores a position in one of these.
	 */
	ArrayList intArrays = new ArrayList();
	ArrayList floatArrays = new ArrayList();
	ArrayList doubleArrays = new ArrayList();
	
	public BinaryXmlCodec() throws IOException, Exception {
	}
	
	/**
	 * Closes the given stream when done, so callers cannot write anything after the document.
	 */
	public void write(Document doc, OutputStream out) throws IOException, Exception {
		if (debug) ConsoleHook.install();
		debug("=========================================\t\t\t\t\t@@MyXmlIO\n");
		
		Element rootElement = doc.getRootElement();
		// The body is built in its own buffer first because walking it is what fills the tables,
		// and the tables must precede the body in the output.
		BinaryWriter bodyWriter = new BinaryWriter();
		writeElement(bodyWriter,rootElement);
		
		byte[] bodyBytes = bodyWriter.toByteArray();
		
		BinaryWriter finalWriter = new BinaryWriter();
		finalWriter.writeInt(0x62732430);
		
		// float
		finalWriter.writeInt(floatArrays.size());
		for (int i = 0; i < floatArrays.size(); i++) {
			finalWriter.writeFloatArray((float[]) floatArrays.get(i));
		}
		// Separator written after each table; read verifies the same value after each section
		// before moving on.
		finalWriter.writeInt(0x12345678);
		
		// double
		finalWriter.writeInt(doubleArrays.size());
		for (int i = 0; i < doubleArrays.size(); i++) {
			finalWriter.writeDoubleArray((double[]) doubleArrays.get(i));
		}
		finalWriter.writeInt(0x12345678);

		// int 
		finalWriter.writeInt(intArrays.size());
		for (int i = 0; i < intArrays.size(); i++) {
			finalWriter.writeIntArray((int[]) intArrays.get(i));
		}
		finalWriter.writeInt(0x12345678);
		
		// string
		finalWriter.writeInt(strings.size());
		for (int i = 0; i < strings.size(); i++) {
			finalWriter.writeString((String) strings.get(i));
		}
		finalWriter.writeInt(0x12345678);
		
		
		finalWriter.writeInt(bodyBytes.length);
		finalWriter.writeBytes(bodyBytes);
		
		finalWriter.finish();
		
		out.write(finalWriter.toByteArray());
		out.flush();
		out.close();
	}
	
	public Document read(InputStream in) throws IOException, Exception {
		
		if (debug) ConsoleHook.install();
		debug("=========================================\t\t\t\t\t@@MyXmlIO\n");

		BinaryReader reader = new BinaryReader(in);
		if (reader.readInt()!=0x62732430) throw new RuntimeException("Data Format Error(z201)");

		// Sections must be read in the order write emits them: float, double, int, then string.
		int length = reader.readInt();

		floatArrays.clear();
		for (int i = 0; i < length; i++) {
			float[] fa = reader.readFloatArray();
			floatArrays.add(fa);
		}
		if (reader.readInt()!=0x12345678) throw new RuntimeException("Data Format Error(z204)");

		length = reader.readInt();
		doubleArrays.clear();
		for (int i = 0; i < length; i++) {
			double[] fa = reader.readDoubleArray();
			doubleArrays.add(fa);
		}
		if (reader.readInt()!=0x12345678) throw new RuntimeException("Data Format Error(z205)");

		length = reader.readInt();
		intArrays.clear();
		for (int i = 0; i < length; i++) {
			int[] fa = reader.readIntArray();
			intArrays.add(fa);
		}
		if (reader.readInt()!=0x12345678) throw new RuntimeException("Data Format Error(z203)");

		length = reader.readInt();
		strings.clear();
		stringIndex.clear();
		for (int i = 0; i < length; i++) {
			String s = reader.readString();
			strings.add(s);
			// Rebuilt too, though only writing consults it; a string that appears twice keeps the
			// index of its last copy.
			stringIndex.put(s,i);
		}
		if (reader.readInt()!=0x12345678) throw new RuntimeException("Data Format Error(z206)");
		length = reader.readInt();
		// readBodyBytes needs a non-negative length to size its chunk buffer.
		if (length < 0) throw new RuntimeException("Data Format Error(z207)");
		byte[] bodyBytes = readBodyBytes(reader, length);
		
		Element element = readBody(bodyBytes);
		
		return new Document(element);
	}
	
	/**
	 * Copies length bytes in chunks of at most 8192, so memory grows with the bytes actually read
	 * rather than with the declared length. For length 20000 the loop reads 8192, 8192, then 3616;
	 * for 0 it reads nothing and returns an empty array.
	 */
	private static byte[] readBodyBytes(BinaryReader reader, int length) throws Exception {
		byte[] chunk = new byte[Math.min(length, 8192)];
		ByteArrayOutputStream buf = new ByteArrayOutputStream(chunk.length);
		int remaining = length;
		while (remaining > 0) {
			int n = Math.min(remaining, chunk.length);
			reader.readBytes(chunk, 0, n);
			buf.write(chunk, 0, n);
			remaining -= n;
		}
		return buf.toByteArray();
	}
	
	private Element readBody(byte[] bodyBytes) throws Exception {
		
		BinaryReader reader = new BinaryReader(new ByteArrayInputStream(bodyBytes));
		// The root's 0x01 marker is consumed here because readElement starts just after that
		// marker.
		if (reader.readByte()!=0x01) throw new RuntimeException("Illegal state :_");
		
		return readElement(reader);
	}

	/**
	 * Reads the name index, then loops over tag bytes until 0x02 closes this element: 0x01
	 * recurses for a child, 0x03 sets an attribute, 0x04 adds text, and 0x06 to 0x08 attach an
	 * array payload. Every node comes back as a TypedElement, so decoded arrays survive a later
	 * write.
	 */
	private Element readElement(BinaryReader reader) throws Exception {
		String elementName = stringAt(reader.readCompressedInt());
		debug("\n<"+elementName);
		TypedElement parent = new TypedElement(elementName);
		boolean inf1 = false;
		while(true) {
			byte b = reader.readByte();
			switch (b) {
			case 0x01:
				if (false){
					debug(">");
				}else {
					inf1 = true;
				}
				debug(4);
				parent.addContent(readElement(reader));
				debug(-4);
				break;
			case 0x02:
				if (debug && inf1) System.out.println("");
				debug("</"+elementName+">");
				return parent;
			case 0x03:
				String key = stringAt(reader.readCompressedInt());
				String val = stringAt(reader.readCompressedInt());
				// A repeated key replaces the earlier value, since JDOM's setAttribute overwrites
				// an attribute of the same name.
				parent.setAttribute(key, val);
				debug(" "+key+"=\""+val+"\"");
				break;
			case 0x04:
				if (false){
					debug(">");
				}
				int stringID = reader.readCompressedInt();
				String text = stringAt(stringID);
				parent.addContent(text);
				debug(">"+text);
				break;
			case 0x06:
				int intArrayID = reader.readCompressedInt();
				parent.setTypedData(ElementKind.ARRAY_INT,intArrayAt(intArrayID));
				break;
			case 0x07:
				int floatArrayID = reader.readCompressedInt();
				parent.setTypedData(ElementKind.ARRAY_FLOAT,floatArrayAt(floatArrayID));
				break;
			case 0x08:
				int doubleArrayID = reader.readCompressedInt();
				parent.setTypedData(ElementKind.ARRAY_DOUBLE,doubleArrayAt(doubleArrayID));
				break;
			// An unknown tag byte is skipped without reading any operand, and the loop moves on to
			// the next byte.
			default:
			}
		}
	}

	/**
	 * Writes one element record: 0x01 and the name's string index, one 0x03 record per attribute,
	 * then either a single typed-array record or the content in document order, and finally 0x02.
	 * readElement parses exactly this layout.
	 */
	private void writeElement(BinaryWriter bodyWriter, Element element) throws IOException, Exception {
		String elementName = element.getName();
		int elementNameIndex = indexOfString(elementName);

		bodyWriter.writeByte((byte) 0x01);
		
		bodyWriter.writeCompressedInt(elementNameIndex);

		boolean inf1 = false;
		
		debug("\n<"+elementName);
		List attributes = element.getAttributes();
		for (int i = 0; i < attributes.size(); i++) {
			Attribute a = (Attribute) attributes.get(i);
			int key = indexOfString(a.getName());
			int val = indexOfString(a.getValue());
			bodyWriter.writeByte((byte) 0x03);
			bodyWriter.writeCompressedInt(key);
			bodyWriter.writeCompressedInt(val);
			debug(" "+a.getName()+"=\""+a.getValue()+"\"");
		}
		debug(">");

		{
			debug(4);

			// A typed element writes only its array reference; any ordinary JDOM content it has is
			// not encoded.
			if (element instanceof TypedElement && ((TypedElement) element).isTyped()) {
				TypedElement te = (TypedElement) element;
				ElementKind kind = te.getKind();
				Object data = te.getData();
				int i;
				int t;
				switch (kind) {
				case ARRAY_INT: t = 0x06; i = intArrayIndex((int[]) data); break;
				case ARRAY_FLOAT: t = 0x07; i = floatArrayIndex((float[]) data); break;
				case ARRAY_DOUBLE: t = 0x08; i = doubleArrayIndex((double[]) data); break;
				default: throw new RuntimeException("Illegal state :_"+kind);
				}
				bodyWriter.writeByte((byte) t);
				bodyWriter.writeCompressedInt(i);
				debug("#### custom data : %s => %d : %d ####",kind,(byte)t,i);
				
			}else {
				List children = element.getContent();
				for (int i = 0; i < children.size(); i++) {
					Object child = children.get(i);
					if (child instanceof Element) {
						inf1 = true;
						writeElement(bodyWriter,(Element) child);
					}else if (child instanceof org.jdom.Text){
						Text text1 = (org.jdom.Text) child;
						// getText returns the text unchanged, so whitespace between child elements
						// is encoded as text records too.
						String trimmed = text1.getText();

						debug(trimmed);
						
						int stringID = indexOfString(trimmed);
						
						bodyWriter.writeByte((byte) 0x04);
						bodyWriter.writeCompressedInt(stringID);
					}else {
						// Content other than elements and text, such as comments or processing
						// instructions, stops the write with this exception.
						throw new RuntimeException("Not impl _"+child);
					}
				} 
			}
			debug(-4);
			
			if (debug&&inf1) System.out.println("");
			debug("</"+elementName+">");
		}		
		bodyWriter.writeByte((byte) 0x02);
	}
	

	/**
	 * Returns the string's existing index or appends it with the next one. Writing an element
	 * named a with attribute x set to "a" gives "a" index 0 and "x" index 1, and the value "a"
	 * reuses 0.
	 */
	private int indexOfString(String name) {
		Integer index = (Integer) stringIndex.get(name);
		if (index!=null) return index;
		index = strings.size();
		strings.add(name);
		stringIndex.put(name,index);
		return index;
	}
	
	/**
	 * Bounds-checks ids taken from the stream, so a bad index becomes a format error rather than
	 * an IndexOutOfBoundsException.
	 */
	private String stringAt(int id) {
		if (id < 0 || id >= strings.size()) throw new RuntimeException("Data Format Error(z206)");
		return (String) strings.get(id);
	}
	
	/**
	 * ArrayList.indexOf compares arrays by identity, so separate arrays with equal contents get
	 * separate entries. Only a match at a position above zero is reused; otherwise the array is
	 * appended and its new position returned.
	 */
	private int intArrayIndex(int[] ia) {
		int index = intArrays.indexOf(ia);
		if (index>0) return index;
		intArrays.add(ia);
		return intArrays.size()-1;
	}
	
	private int[] intArrayAt(int id) {
		if (id < 0 || id >= intArrays.size()) throw new RuntimeException("Data Format Error(z203)");
		return (int[]) intArrays.get(id);
	}
	
	/**
	 * Same lookup rule as intArrayIndex, applied to the float table.
	 */
	private int floatArrayIndex(float[] ia) {
		int index = floatArrays.indexOf(ia);
		if (index>0) return index;
		floatArrays.add(ia);
		return floatArrays.size()-1;
	}
	
	private float[] floatArrayAt(int id) {
		if (id < 0 || id >= floatArrays.size()) throw new RuntimeException("Data Format Error(z204)");
		return (float[]) floatArrays.get(id);
	}
	
	/**
	 * Same rule again, for the double table.
	 */
	private int doubleArrayIndex(double[] ia) {
		int index = doubleArrays.indexOf(ia);
		if (index>0) return index;
		doubleArrays.add(ia);
		return doubleArrays.size()-1;
	}
	
	private double[] doubleArrayAt(int id) {
		if (id < 0 || id >= doubleArrays.size()) throw new RuntimeException("Data Format Error(z205)");
		return (double[]) doubleArrays.get(id);
	}
	
	static void debug(String s) {
		if (debug) System.out.print(s);
	}

	static void debug(String format, Object... args) {
		if (debug) System.out.printf(format, args);
	}

	// shifts the indentation of the console output
	static void debug(int indent) {
		if (debug) ConsoleHook.writeChar(indent);
	}

}
