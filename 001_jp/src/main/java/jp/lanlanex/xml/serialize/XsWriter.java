/*
 * Builds a JDOM document from objects and writes it to a file. Each typed write appends a child
 * element under the parent, then SettingsSerializer.serialize fills the child with the given name
 * and value. The writer keeps state shared across one serialization: object-to-element records, an
 * id counter, names of registered images, and the file paths used for relative paths. saveTo
 * outputs the held document, so writes must come before it. Each write is traced only when trace
 * is set.
 */
package jp.lanlanex.xml.serialize;

import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import jp.lanlanex.util.FileUtil;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.XMLOutputter;

public class XsWriter {
	boolean pretty = false;
	File file;
	File tempFile;
	File directory;
	XsTraceLog trace;
	boolean saved = false;
	Document document;
	HashMap ids = new HashMap();
	/**
	 * Maps each recorded object to a list of ObjectRecords. Keys compare by equals, so objects
	 * that are equal but distinct share one list.
	 */
	HashMap records = new HashMap();
	int idCounter = 0;
	HashMap imageNames = new HashMap();
	HashMap pending = new HashMap();
	public boolean isPretty() {
		return pretty;
	}
	public void setPretty(boolean pretty) {
		this.pretty = pretty;
	}
	public XsWriter(File file, File tempFile, File directory, Document document) {
		this.file = file;
		this.tempFile = tempFile;
		this.directory = directory;
		this.document = document;
	}
	/**
	 * A null document prints a message and returns without creating target. Closing the buffered
	 * stream also closes the file stream, and any failure is rethrown undeclared.
	 */
	public void saveTo(File target) {
		try {
			if(document==null) {
				System.err.printf(
					"XsWriter#dumpCurrent / doc is null\t\t\t\t\t@@XsWriter\n");
				return;
			}
			XMLOutputter outputter = 
				SettingsSerializer.createOutputter();
			FileOutputStream o
				= new FileOutputStream(target);
			try (BufferedOutputStream bo =
				new BufferedOutputStream(o)) {
				outputter.output(document, bo);
			}
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	public Element findElement(Object obj) {
		ArrayList rs = (ArrayList)records.get(obj);
		if(rs==null)
			return null;
		// Scanning from the newest record and comparing by identity picks the element for this
		// exact instance. Suppose equal strings a then b are recorded with e1 and e2.
		// findElement(a) skips b at index 1 and returns e1.
		for(int i = rs.size()-1; i>=0; i--) {
			ObjectRecord orr = (ObjectRecord)rs.get(i);
			if(orr.object==obj)
				return orr.element;
		}
		return null;
	}
	public void recordElement(Object obj, Element e) {
		// Objects marked XsIgnored are never recorded, so findElement returns null for them.
		if(obj instanceof XsIgnored)
			return;
		ArrayList rs = (ArrayList)records.get(obj);
		if(rs==null)
			rs = new ArrayList();
		rs.add(new ObjectRecord(this, obj, e));
		// Putting an existing list back is harmless; for a new key this stores the fresh list.
		records.put(obj, rs);
	}
	public String nextId() {
		// Post-increment: the first call returns "0" and leaves the counter at 1, so the next call
		// returns "1".
		return ""+(idCounter++);
	}
	public void writeVersion(Element element, int ver) {
		// Written as decimal text, which XsReader.readVersion parses back.
		element.setAttribute("ver", ""+ver);
	}
	public void writeObject(Element element, String name, Object obj) {
		if(trace!=null)trace.logWrite("Object", name, element);
		SerializableElement child = 
			new SerializableElement(SettingsSerializer.ELEMENT_NAME);
		// The child is attached before serialize runs, so the element is already in the tree while
		// its content is filled.
		element.addContent(child);
		SettingsSerializer.serialize(child, this, name, obj);
	}
	public void writeInt(Element element, String name, int i) {
		if(trace!=null)trace.logWrite("Int", name, element);
		Element child = new Element(SettingsSerializer.ELEMENT_NAME);
		element.addContent(child);
		SettingsSerializer.serialize(child, this, name, new Integer(i));
	}
	public void writeDouble(Element element, String name, double i) {
		if(trace!=null)trace.logWrite("Double", name, element);
		Element child = new Element(SettingsSerializer.ELEMENT_NAME);
		element.addContent(child);
		SettingsSerializer.serialize(child, this, name, new Double(i));
	}
	public void writeFloat(Element element, String name, float f) {
		if(trace!=null)trace.logWrite("Float", name, element);
		Element child = new Element(SettingsSerializer.ELEMENT_NAME);
		element.addContent(child);
		SettingsSerializer.serialize(child, this, name, new Float(f));
	}
	public void writeBoolean(Element element, String name, boolean f) {
		if(trace!=null)trace.logWrite("Boolean", name, element);
		Element child = new Element(SettingsSerializer.ELEMENT_NAME);
		element.addContent(child);
		SettingsSerializer.serialize(child, this, name, new Boolean(f));
	}
	public void writeLong(Element element, String name, long i) {
		if(trace!=null)trace.logWrite("Long", name, element);
		Element child = new Element(SettingsSerializer.ELEMENT_NAME);
		element.addContent(child);
		SettingsSerializer.serialize(child, this, name, new Long(i));
	}
	public void writeAttrInt(Element element, String name, int i) {
		if(trace!=null)trace.logWrite("AttrInt", name, element);
		// Stored as an attribute on element itself rather than as a child, so it must be read back
		// with readAttrInt, not readInt.
		element.setAttribute(name, ""+i);
	}
	public void writeAttrFloat(Element element, String name, float f) {
		if(trace!=null)trace.logWrite("AttrFloat", name, element);
		// Uses the Float string form, which Float.parseFloat reads back to the same value.
		element.setAttribute(name, ""+f);
	}
	public Element addSuper(Element element) {
		// The tag is literally "super", so XsReader.getSuperElement can find it by tag name.
		SerializableElement child = new SerializableElement("super");
		element.addContent(child);
		return child;
	}
	public File getDirectory() {
		return directory;
	}
	public File getFile() {
		return file;
	}
	public boolean isSaved() {
		return saved;
	}
	public String findImageName(BufferedImage bi) {
		return (String)imageNames.get(bi);
	}
	public void registerImage(BufferedImage bi, String name) {
		imageNames.put(bi, name);
	}
	public File createTempFile() {
		// Builds a file beside file, in the same directory, under the name FileUtil derives. The
		// file goes through FileUtil.prepareFile before it is returned.
		String name = FileUtil.getSiblingName(getFile());
		File result =
			new File(getFile().getParentFile(), name);
		FileUtil.prepareFile(result);
		return result;
	}
	public String getRelativePath(File target)
		throws IOException {
		// The path is relative to the directory holding file, not to directory.
		return FileUtil.getRelativePath(getFile().getParentFile(), target);
	}
	/**
	 * Rethrows any throwable, checked ones included, without declaring it.
	 **/
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// Same rethrow as in XsReader: the unchecked cast is erased, so the original throwable
		// escapes with its own type.
		throw (T) thrown;
	}
}
