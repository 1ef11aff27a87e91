/*
 * JDOM element that can carry one primitive array payload tagged with a ContentKind. While the
 * kind is NORMAL it behaves as a plain element; otherwise BinaryXmlIO writes the payload in place
 * of its content.
 */
package jp.lanlanex.xml.serialize;

import org.jdom.Element;

/**
 * シリアライズ可能要素
 */
@SuppressWarnings("serial")
public class SerializableElement extends Element {

	ContentKind kind = ContentKind.NORMAL;
	Object payload;
	
	public SerializableElement() {
		super();
	}

	public SerializableElement(String name) {
		super(name);
	}

	public boolean hasCustomData() {
		if (this.kind == ContentKind.NORMAL) {
			return false;
		}
		return true;
	}

	public void setCustomData(ContentKind kind, Object obj) {
		this.kind = kind;
		this.payload = obj;
	}

	public Object getPayload() {
		return this.payload;
	}

	public ContentKind getKind() {
		return this.kind;
	}
}
