/*
 * JDOM element that can carry one primitive array instead of ordinary content. kind starts as
 * NORMAL, and setTypedData replaces kind and data together.
 */
package jp.lanlanex.xml.serialize;

public class TypedElement extends org.jdom.Element {

	ElementKind kind = ElementKind.NORMAL;
	Object data;

	public TypedElement() {
		super();
	}
	
	public TypedElement(String name) {
		super(name);
	}

	public boolean isTyped() {
		if (kind!=ElementKind.NORMAL) return true;
		return false;
	}
	
	public void setTypedData(ElementKind kind, Object data) {
		this.kind = kind;
		this.data = data;
	}

	public Object getData() {
		return data;
	}

	public ElementKind getKind() {
		return kind;
	}
	
}
