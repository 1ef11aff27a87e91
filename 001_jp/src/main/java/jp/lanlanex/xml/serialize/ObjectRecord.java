/*
 * Pairs an object with the element an XsWriter recorded for it, tagged with that writer.
 */
package jp.lanlanex.xml.serialize;

import org.jdom.Element;

class ObjectRecord {
	Object object;
	Element element;
	final XsWriter owner;
	public ObjectRecord(XsWriter owner, Object object, Element element) {
		this.owner = owner;
		this.object = object;
		this.element = element;
	}
}
