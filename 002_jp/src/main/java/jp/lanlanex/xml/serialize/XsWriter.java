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
	boolean enabled = false;
	File dataFile, tempFile, baseFile;
	EntryLog listener;
	boolean ready = false;
	Document doc;

	// id記録用 / Identity Hashmap
	HashMap seen = new HashMap();
	HashMap elementsByObject = new HashMap();
	int counter = 0;

	// 画像ファイル名記録用 / Name hashmap for image files
	HashMap imageNames = new HashMap();

	// 未変換オブジェクト / Untranslated objects
	HashMap pending = new HashMap();

	public XsWriter(File f, File t, File b, Document d) {
		// 純bxmlの本体ファイル / Ordinary bxml text data
		dataFile = f;

		// 途中までのbxml本体ファイル / bxml data before conversion
		tempFile = t;

		// ディレクトリ用ファイル / directory of source code
		baseFile = b;

		doc = d;
	}

	public boolean getEnabled() {
		return enabled;
	}

	public void setEnabled(boolean f) {
		enabled = f;
	}

	public void save(File f) throws IOException {
		// With no document nothing is written and the target file is not created.
		if (doc == null) {
			System.err.printf("XsWriter#dumpCurrent / doc is null\t\t\t\t\t@@XsWriter\n");
			return;
		}

		XMLOutputter outputter = XmlSerializer.createOutputter();
		FileOutputStream fs;
		BufferedOutputStream buf;
		fs = new FileOutputStream(f);
		buf = new BufferedOutputStream(fs);

		try {
			outputter.output(doc, buf);
		} finally {
			buf.close();
		}
	}

	/**
	 * Lookup goes through the map's equals and hashCode, so distinct but equal objects share one
	 * list; only an entry holding this very instance counts, otherwise null is returned.
	 */
	public Element findElement(final Object obj) {
		ArrayList list = (ArrayList)elementsByObject.get(obj);
		if (list == null) return null;

		// Scanning from the end means that when the same instance was registered more than once,
		// the latest element wins.
		for (int i = list.size() - 1; i >= 0; i--) {
			Entry entry = (Entry)list.get(i);
			if (entry.key == obj) return entry.element;
		}

		return null;
	}

	public void registerElement(final Object obj, Element element) {
		// Marker objects are never recorded, so findElement always returns null for them.
		if (obj instanceof Marker) return;

		// Every object equal to obj lands in this one list; Entry keeps each real instance apart.
		ArrayList list = (ArrayList)elementsByObject.get(obj);
		if (list == null) {
			list = new ArrayList();
		}

		list.add( new Entry(obj, element) );
		// Needed when the list was just created; for an existing list it stores the same list
		// again.
		elementsByObject.put(obj, list);
	}

	/**
	 * Pairs an instance with its element so findElement can match by identity rather than by
	 * equality.
	 */
	static class Entry {
		Object key;
		Element element;
		Entry(Object k, Element e) {
			key = k;
			element = e;
		}
	}

	/**
	 * Ids are decimal strings starting at "0": the first call gives "0", the next "1".
	 */
	public String nextId() {
		return "" + (counter++);
	}

	/*
	 * Writing Methods
	 */

	/**
	 * Sets the "ver" attribute of the element.
	 *
	 * @param c
	 * @param ver
	 */
	public void writeVersion( Element c, int ver ) {
		c.setAttribute("ver", "" + ver);
	}

	/**
	 * NEW Objectをnameをタグとして、element c に書き込む
	 *
	 * @param c
	 * @param name
	 * @param obj dataEntity
	 */
	public void writeObject(Element c, String name, Object obj) throws XmlSerializeException {
		// The listener is told about every write before the value is added, tagged with its kind
		// and name.
		if (listener!=null) listener.recordRemoval("Object", name, c);
		// Only object values get a TypedElement; the primitive writers below use a plain Element.
		TypedElement unit = new TypedElement(XmlSerializer.unnamedTag);
		// The unit is attached to c before writeElement fills it in.
		c.addContent(unit);
		XmlSerializer.writeElement(unit, this, name, obj);
	}

	/**
	 * int を nameをタグとして、element c に書き込む
	 *
	 * @param c
	 * @param name
	 * @param i
	 * @throws XmlSerializeException
	 */
	public void writeInt(Element c, String name, int i) throws XmlSerializeException {
		if (listener!=null) listener.recordRemoval("Int", name, c);
		Element unit = new Element(XmlSerializer.unnamedTag);
		c.addContent(unit);
		XmlSerializer.writeElement(unit, this, name, new Integer(i));
	}

	/**
	 * double を nameをタグとして、element c に書き込む
	 *
	 * @param c
	 * @param name
	 * @param d
	 * @throws XmlSerializeException
	 */
	public void writeDouble(Element c, String name, double d) throws XmlSerializeException {
		if (listener!=null) listener.recordRemoval("Double", name, c);
		Element unit = new Element(XmlSerializer.unnamedTag);
		c.addContent(unit);
		XmlSerializer.writeElement(unit, this, name, new Double(d));
	}

	/**
	 * float を nameをタグとして、element c に書き込む
	 *
	 * @param c
	 * @param name
	 * @param f
	 * @throws XmlSerializeException
	 */
	public void writeFloat(Element c, String name, float f) throws XmlSerializeException {
		if (listener!=null) listener.recordRemoval("Float", name, c);
		Element unit = new Element(XmlSerializer.unnamedTag);
		c.addContent(unit);
		XmlSerializer.writeElement(unit, this, name, new Float(f));
	}

	/**
	 * boolean fを nameをタグとして、element c に書き込む
	 *
	 * @param c
	 * @param name
	 * @param f
	 * @throws XmlSerializeException
	 */
	public void writeBoolean(Element c, String name, boolean f) throws XmlSerializeException {
		if (listener!=null) listener.recordRemoval("Boolean", name, c);
		Element unit = new Element(XmlSerializer.unnamedTag);
		c.addContent(unit);
		XmlSerializer.writeElement(unit, this, name, new Boolean(f));
	}

	/**
	 * long fを nameをタグとして、element cに書き込む
	 *
	 * @param c
	 * @param name
	 * @param f
	 * @throws XmlSerializeException
	 */
	public void writeLong(Element c, String name, long f) throws XmlSerializeException {
		if (listener!=null) listener.recordRemoval("Long", name, c);
		Element unit = new Element(XmlSerializer.unnamedTag);
		c.addContent(unit);
		XmlSerializer.writeElement(unit, this, name, new Long(f));
	}

	public void writeAttrInt(Element element, String attrName, int value)
		throws XmlSerializeException
	{
		if (listener!=null) listener.recordRemoval("AttrInt", attrName, element);
		// JDOM replaces any attribute with the same name, so a repeated write keeps only the last
		// value.
		element.setAttribute(attrName, ""+value);
	}

	public void writeAttrFloat(Element element, String attrName, float value)
		throws XmlSerializeException
	{
		if (listener!=null) listener.recordRemoval("AttrFloat", attrName, element);
		element.setAttribute(attrName, ""+value);
	}

	/**
	 * The returned "super" child is where the caller writes the superclass part.
	 */
	public Element addSuper(Element c) {
		TypedElement superElement = new TypedElement("super");
		c.addContent(superElement);
		return superElement;
	}

	//----------------------------------------------------------------

	public File getBaseFile() {
		return baseFile;
	}

	/**
	 * Retrieve original(before-converting) bxml file name.
	 *
	 * @return OriginalFile Original(before-converting) bxml file name.
	 */
	public File getDataFile(){
		return dataFile;
	}

	/**
	 * Is before-converting-process ended?
	 */
	public boolean getReady() {
		return ready;
	}

	// ---------------------------------------------------

	/**
	 * Get image file name.
	 * @param key already-writen-out image.
	 */
	public String getImageName(BufferedImage key){
		return (String)imageNames.get(key);
	}

	/**
	 * Remember image file name.
	 * @param key already-writen-out image.
	 * @param file value
	 */
	public void  setImageName(BufferedImage key, String file){
		imageNames.put(key, file);
	}

	/**
	 * データファイル本体をバックアップするためのファイルを作成する
	 */
	public File createBackupFile() {
		// The backup sits in the same directory as the data file.
		String bakFile = FileUtil.backupName(getDataFile());
		File file = new File(getDataFile().getParentFile(), bakFile);
		FileUtil.ensureDirectory(file);
		return file;
	}

	/**
	 * Paths are made relative to the data file's directory, not to baseFile.
	 */
	public String toRelativePath(File file) throws IOException {
		return FileUtil.getRelativePath(getDataFile().getParentFile(), file);
	}
}
