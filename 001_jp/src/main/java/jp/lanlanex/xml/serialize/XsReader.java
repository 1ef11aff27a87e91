/*
 * Reads values back out of a JDOM tree. Each typed read finds the child whose serialized name
 * matches, hands it to SettingsSerializer.deserialize and unboxes the result. The reader carries
 * state shared across one deserialization: a handler stack, named attributes and variables, the
 * format version, base and source URLs, and an image cache. When trace is set, every read method
 * logs its kind and name before it looks anything up. The methods that declare no exception
 * rethrow checked failures unchanged through sneakyThrow.
 */
package jp.lanlanex.xml.serialize;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Stack;

import a.CoreStrings;

import jp.lanlanex.graphics.UtImage;

import org.jdom.Element;

public class XsReader {
	HashMap attributes = new HashMap();
	URL baseUrl;
	URL sourceUrl;
	XsTraceLog trace;
	int version = 0;
	/**
	 * enabled and checked start true, and nothing in this class changes them.
	 */
	boolean enabled = true;
	boolean checked = true;
	/**
	 * Handlers are pushed and popped in nested pairs, so peekHandler returns the innermost one;
	 * Stack.peek throws EmptyStackException when none is pushed.
	 */
	Stack handlers = new Stack();
	HashMap variables = new HashMap();
	boolean inProgress = false;
	/**
	 * Keyed by URL, so repeated loads of the same image share one BufferedImage for as long as
	 * this reader lives.
	 */
	private HashMap imageCache = new HashMap();
	
	public XsReader(URL baseUrl, URL sourceUrl) {
		this.baseUrl = baseUrl;
		this.sourceUrl = sourceUrl;
	}

	public boolean isInProgress() {
		return inProgress;
	}
	public void setInProgress(boolean inProgress) {
		this.inProgress = inProgress;
	}
	public void pushHandler(XsSerializable handler) {
		handlers.push(handler);
	}
	/**
	 * Removes the top of the stack, so pops must come in reverse order of pushes.
	 */
	public void popHandler(XsSerializable handler) {
		handlers.pop();
	}
	public XsSerializable peekHandler() {
		return (XsSerializable)handlers.peek();
	}
	public URL getBaseUrl() {
		return baseUrl;
	}
	/** 
	 * Set/Get methods without type conversion
	 **/
	public Object getAttribute(String id) {
		return attributes.get(id);
	}
	public void setAttribute(String id, Object data) {
		attributes.put(id, data);
	}
	/**
	 * A missing or empty "ver" gives 0, and so does an unparsable value after its stack trace is
	 * printed. For example, ver="3" gives 3 and ver="x" gives 0. The attribute is written by
	 * XsWriter.writeVersion.
	 */
	public int readVersion(Element element) {
		String verStr = element.getAttributeValue("ver");
		if(verStr!=null&&verStr.length()!=0) {
			try {
				return Integer.parseInt(verStr);
			} catch (NumberFormatException ex) {
				ex.printStackTrace();
				return 0;
			}
		}
		return 0;
	}
	public Object getVariable(String name) {
		return variables.get(name);
	}
	/**
	 * A key mapped to null also yields the default, because absent and null look alike here.
	 */
	public Object getVariableOrDefault(String name, Object default_) {
		Object result = variables.get(name);
		return result==null?default_:result;
	}
	public void setVariable(String name, Object value) {
		variables.put(name, value);
	}
	/**
	 * Read object from XML
	 **/
	public Object readObject(Element element, String name) {
		// Any failure, checked ones from deserialize included, leaves through sneakyThrow without
		// being declared.
		try {
			if(trace!=null)trace.logRead("Object", name, element);
			// The lookup goes by the name SettingsSerializer reads from each child, not by the
			// tag. A miss becomes XsNotFoundException with the name appended.
			Element data = findChildNamed(element, name);
			if(data==null) {
				throw new XsNotFoundException(CoreStrings.lookup("CORE-0325")+name);
			}
			return SettingsSerializer.deserialize(this, data);
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}
	/**
	 * Read integer from XML internal representation
	 * @exception XmlException If the value is not found or is null.
	 **/
	public int readInt(Element element, String name)
		throws XmlException {
		if(trace!=null)trace.logRead("Int", name, element);
		Element data = findChildNamed(element, name);
		if(data==null) {
			throw new XsNotFoundException(CoreStrings.lookup("CORE-0325")+name);
		}
		// The cast throws ClassCastException if the stored value deserializes to another type, for
		// example a Long written by writeLong.
		Integer result = (Integer)SettingsSerializer.deserialize(this, data);
		// A null result is reported as XmlException instead of being unboxed into a
		// NullPointerException.
		if(result==null)
			throw new XmlException("Illegal State");
		return result.intValue();
	}
	/**
	 * Read double from XML internal representation
	 * @exception XmlException If the value is not found or is null.
	 **/
	public double readDouble(Element element, String name)
		throws XmlException {
		if(trace!=null)trace.logRead("Double", name, element);
		Element data = findChildNamed(element, name);
		if(data==null) {
			throw new XsNotFoundException(CoreStrings.lookup("CORE-0325")+name);
		}
		Double result = (Double)SettingsSerializer.deserialize(this, data);
		if(result==null)
			throw new XmlException("Illegal State");
		return result.doubleValue();
	}
	/**
	 * Read float from XML internal representation
	 * @exception XmlException If the value is not found or is null.
	 **/
	public float readFloat(Element element, String name) {
		// Unlike readInt, this declares no exception; lookup failures and XmlException are
		// rethrown undeclared.
		try {
			if(trace!=null)trace.logRead("Float", name, element);
			Element data = findChildNamed(element, name);
			if(data==null) {
				throw new XsNotFoundException(CoreStrings.lookup("CORE-0325")+name);
			}
			Float result = (Float)SettingsSerializer.deserialize(this, data);
			if(result==null)
				throw new XmlException("Illegal State");
			return result.floatValue();
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}
	/**
	 * Read boolean from XML internal representation
	 * @exception XmlException If the value is not found or is null.
	 **/
	public boolean readBoolean(Element element, String name) {
		try {
			if(trace!=null)trace.logRead("Boolean", name, element);
			Element data = findChildNamed(element, name);
			if(data==null) {
				throw new XsNotFoundException(CoreStrings.lookup("CORE-0325")+name);
			}
			Boolean result = (Boolean)SettingsSerializer.deserialize(this, data);
			if(result==null)
				throw new XmlException("Illegal State");
			return result.booleanValue();
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}
	/**
	 * Read long from XML internal representation
	 * @exception XmlException If the value is not found or is null.
	 **/
	public long readLong(Element element, String name)
		throws XmlException {
		if(trace!=null)trace.logRead("Long", name, element);
		Element data = findChildNamed(element, name);
		if(data==null) {
			throw new XsNotFoundException(CoreStrings.lookup("CORE-0325")+name);
		}
		Long result = (Long)SettingsSerializer.deserialize(this, data);
		if(result==null)
			throw new XmlException("Illegal State");
		return result.longValue();
	}
	/**
	 * Get integer bound to name as attribute
	 **/
	public int readAttrInt(Element element, String name) {
		if(trace!=null)trace.logRead("AttrInt", name, element);
		String value = element.getAttributeValue(name);
		// The value comes from an attribute, not a child element. A missing attribute passes null
		// to parseInt, which throws NumberFormatException.
		return Integer.parseInt(value);
	}
	/**
	 * Get floating point number bound to name as attribute
	 **/
	public float readAttrFloat(Element element, String name) {
		if(trace!=null)trace.logRead("AttrFloat", name, element);
		String value = element.getAttributeValue(name);
		// "1.5" gives 1.5f, while a missing attribute makes Float.parseFloat throw
		// NullPointerException. This reads what XsWriter.writeAttrFloat writes.
		return Float.parseFloat(value);
	}
	
	/**
	 * Helper method to find named child element.
	 **/
	Element findChildNamed(Element element, String name) {
		// Scans only direct children, in document order, and returns the first whose serialized
		// name equals name. Returns null when none match.
		Iterator iter = element.getChildren().iterator();
		Element child;
		while(iter.hasNext()) {
			child = (Element)iter.next();
			if(name.equals(SettingsSerializer.getName(child))) {
				return child;
			}
		}
		return null;
	}
	Element getChildElement(Element element, String name) {
		// Matches by tag name, unlike findChildNamed, which is how the "super" element built by
		// XsWriter.addSuper is located.
		return element.getChild(name);
	}
	public Element getSuperElement(Element element)
		throws XsNotFoundException {
		Element child = getChildElement(element, "super");
		if(child==null)
			throw new XsNotFoundException(CoreStrings.lookup("CORE-0326")+"super");
		else
			return child;
	}
	public int getVersion() {
		return version;
	}
	public void setVersion(int version) {
		this.version = version;
	}
	public BufferedImage loadImage(URL url, int mediatype)
		throws IOException {
		// A failed load throws before put, so nothing is cached. A null image is stored, but get
		// still returns null, so the next call loads it again.
		BufferedImage image = (BufferedImage)imageCache.get(url);
		if(image==null) {
			image = UtImage.getBufferedImage(url, mediatype);
			imageCache.put(url, image);
		}
		return image;
	}
	public boolean isEnabled() {
		return enabled;
	}
	public boolean isChecked() {
		return checked;
	}
	/**
	 * Rethrows any throwable, checked ones included, without declaring it.
	 **/
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// At call sites T is inferred as RuntimeException, and the erased cast never checks, so
		// the original throwable propagates as it is. The declared return type only lets callers
		// write throw, so the compiler sees the path end.
		throw (T) thrown;
	}
}
