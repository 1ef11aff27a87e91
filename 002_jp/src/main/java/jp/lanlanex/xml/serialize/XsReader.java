/*
 * Holds the state of one XML deserialization pass over JDOM elements. Each typed read logs itself
 * to the tracker when one is set, finds a child by its name attribute, and hands that child to
 * XmlSerializer.readElement together with this reader, so nested objects are read through the same
 * instance. Callers can also register objects by name, keep values in a shared map, track nesting
 * with a stack and a depth counter, and load images through a per-reader cache keyed by URL.
 */
package jp.lanlanex.xml.serialize;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

import org.jdom.Element;

import a.CoreStrings;
import jp.lanlanex.graphics.UtImage;

public class XsReader {
	
	/**
	 * A later putObject with the same name replaces the earlier value.
	 */
	HashMap namedObjects = new HashMap();

	URL baseUrl;
	
	URL sourceUrl;

	/**
	 * When non-null, every read method logs its kind, key and parent before the lookup, so reads
	 * of missing keys are logged too.
	 */
	EntryLog tracker;

	int depth = 0;

	boolean validate = true;
	
	boolean ignoreErrors = true;
	
	/**
	 * pop ignores its argument and removes the top entry, so pushes and pops must pair in last-in,
	 * first-out order. peek or pop on an empty stack throws EmptyStackException.
	 */
	Stack objectStack = new Stack();
	
	HashMap shared = new HashMap();

	boolean reading = false;

	public boolean isReading() {
		return reading;
	}

	public void setReading(boolean reading) {
		this.reading = reading;
	}
	
	public void push(XsSerializable o) {
		objectStack.push(o);
	}
	
	public void pop(XsSerializable o) {
		objectStack.pop();
	}
	
	public XsSerializable peek() {
		return (XsSerializable) objectStack.peek();
	}
	
	public XsReader(URL baseUrl, URL sourceUrl) {
		super();
		this.baseUrl = baseUrl;
		this.sourceUrl = sourceUrl;
	}

	public URL getBaseUrl() {
		return baseUrl;
	}

	public URL getSourceUrl() {
		return sourceUrl;
	}

	public Object getObject(String name) {
		return namedObjects.get(name);
	}

	public void putObject(String name,Object value) {
		namedObjects.put(name,value);
	}
	
	/**
	 * A missing or empty "ver" attribute gives 0. A non-numeric value prints the stack trace and
	 * also gives 0, so ver="3" yields 3 and ver="x" yields 0.
	 */
	public int readVersion(Element elm) {
		String ver = elm.getAttributeValue("ver");
		if (ver==null || ver.length()==0) return 0;
		try{
			return Integer.parseInt(ver);
		}catch (NumberFormatException e){
			e.printStackTrace();
		}
		return 0;
	}
	
	public Object getShared(String key) {
		return shared.get(key);
	}

	/**
	 * An absent key and a key stored with null both return the default.
	 */
	public Object getShared(String key, Object defaults) {
		Object v = shared.get(key);
		if (v==null) v = defaults;
		return v;
	}

	public void putShared(String key, Object value) {
		shared.put(key, value);
	}
	
	/**
	 * Children are matched by their name attribute, not by element name. A missing key throws
	 * XsNotFoundException with the key appended to the message.
	 */
	public Object readObject(Element parent,String key) throws XmlSerializeException {
		// Logging happens before the lookup, so a failed read is still recorded.
		if (tracker!=null) tracker.recordAddition("Object", key, parent);
		Element childElement = findChild(parent,key);
		if (childElement==null) {
			throw new XsNotFoundException(CoreStrings.lookup("CORE-0325")+key);
		}
		return XmlSerializer.readElement(this,childElement);
	}
	
	/**
	 * The decoded value is cast to Integer, so a child decoded to another type throws
	 * ClassCastException. A null result throws XmlSerializeException instead of failing on
	 * unboxing. readDouble through readLong follow the same steps with their own types.
	 */
	public int readInt(Element parent,String key) throws XmlSerializeException {
		if (tracker!=null) tracker.recordAddition("Int", key, parent);
		Element childElement = findChild(parent,key);
		if (childElement==null) {
			throw new XsNotFoundException(CoreStrings.lookup("CORE-0325")+key);
		}
		Integer obj =(Integer) XmlSerializer.readElement(this,childElement);
		if (obj==null) throw new XmlSerializeException("Illegal State");
		return obj;
	}
	
	public double readDouble(Element parent,String key) throws XmlSerializeException {
		if (tracker!=null) tracker.recordAddition("Double", key, parent);
		Element childElement = findChild(parent,key);
		if (childElement==null) {
			throw new XsNotFoundException(CoreStrings.lookup("CORE-0325")+key);
		}
		Double obj =(Double) XmlSerializer.readElement(this,childElement);
		if (obj==null) throw new XmlSerializeException("Illegal State");
		return obj;
	}
	
	public float readFloat(Element parent,String key) throws XmlSerializeException {
		if (tracker!=null) tracker.recordAddition("Float", key, parent);
		Element childElement = findChild(parent,key);
		if (childElement==null) {
			throw new XsNotFoundException(CoreStrings.lookup("CORE-0325")+key);
		}
		Float obj =(Float) XmlSerializer.readElement(this,childElement);
		if (obj==null) throw new XmlSerializeException("Illegal State");
		return obj;
	}
	
	public boolean readBoolean(Element parent,String key) throws XmlSerializeException {
		if (tracker!=null) tracker.recordAddition("Boolean", key, parent);
		Element childElement = findChild(parent,key);
		if (childElement==null) {
			throw new XsNotFoundException(CoreStrings.lookup("CORE-0325")+key);
		}
		Boolean obj =(Boolean) XmlSerializer.readElement(this,childElement);
		if (obj==null) throw new XmlSerializeException("Illegal State");
		return obj;
	}
	
	public long readLong(Element parent,String key) throws XmlSerializeException {
		if (tracker!=null) tracker.recordAddition("Long", key, parent);
		Element childElement = findChild(parent,key);
		if (childElement==null) {
			throw new XsNotFoundException(CoreStrings.lookup("CORE-0325")+key);
		}
		Long obj =(Long) XmlSerializer.readElement(this,childElement);
		if (obj==null) throw new XmlSerializeException("Illegal State");
		return obj;
	}
	
	/**
	 * Parses the attribute directly, without XmlSerializer. A missing attribute passes null to
	 * Integer.parseInt, which throws NumberFormatException.
	 */
	public int readAttrInt(Element parent,String key) throws XmlSerializeException {
		if (tracker!=null) tracker.recordAddition("AttrInt", key, parent);
		return Integer.parseInt(parent.getAttributeValue(key));
	}
	
	/**
	 * A missing attribute makes Float.parseFloat throw NullPointerException.
	 */
	public float readAttrFloat(Element parent,String key) throws XmlSerializeException {
		if (tracker!=null) tracker.recordAddition("AttrFloat", key, parent);
		return Float.parseFloat(parent.getAttributeValue(key));
	}
	
	/**
	 * Scans the direct children in order; the first child whose name attribute equals key wins,
	 * and the result is null when none matches.
	 */
	Element findChild(Element parent,String key) throws XmlSerializeException{
		List list = parent.getChildren();
		for (Iterator iter = list.iterator(); iter.hasNext();) {
			Element element = (Element) iter.next();
			String name = XmlSerializer.getNameAttribute(element);
			if (key.equals(name)) return element; 
		}
		return null;
	}
	
	/**
	 * Matches on the element name itself, unlike findChild, which matches the name attribute.
	 */
	Element getChild(Element parent,String key) throws XmlSerializeException{
		return parent.getChild(key);
	}
	
	/**
	 * Finds the child by its element name "super", not by its name attribute.
	 */
	public Element getSuperElement(Element parent) throws XmlSerializeException{
		Element superElement = getChild(parent,"super");
		if (superElement==null) {
			throw new XsNotFoundException(CoreStrings.lookup("CORE-0326")+"super");
		}
		return superElement;
	}
	
	public int getDepth() {
		return depth;
	}

	public void setDepth(int depth) {
		this.depth = depth;
	}
	
	/**
	 * The cache is keyed by URL alone, so a later call with the same URL but a different option
	 * returns the image loaded first. A null image counts as a miss, so that URL is read again on
	 * the next call.
	 */
	private HashMap imageCache = new HashMap();

	public BufferedImage loadImage(URL url,int option) throws IOException {
		BufferedImage image = (BufferedImage) imageCache.get(url);
		if (image==null) {
			image = UtImage.readImage(url, option);
			imageCache.put(url, image);
		}
		return image;
	}

	public boolean isValidate() {
		return validate;
	}

	public boolean isIgnoreErrors() {
		return ignoreErrors;
	}
	
}
