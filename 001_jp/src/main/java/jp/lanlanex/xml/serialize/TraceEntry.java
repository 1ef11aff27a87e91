/*
 * Records one traced read or write: the value kind, the field name and the parent element it
 * touched, as appended by XsTraceLog. Two entries are equal when kind and name match, whatever
 * their elements.
 */
package jp.lanlanex.xml.serialize;

import org.jdom.Element;

class TraceEntry {
	String name;
	String type;
	Element element;
	final XsTraceLog owner;
	public TraceEntry(XsTraceLog owner, String type, String name, Element element) {
		this.owner = owner;
		this.name = name;
		this.type = type;
		this.element = element;
	}
	@Override
	public boolean equals(Object obj) {
		TraceEntry that = (TraceEntry)obj;
		if(this.type.equals(that.type)&&
		   this.name.equals(that.name))
			return true;
		else
			return false;
	}
	@Override
	public String toString() {
		return type + " : " + name;
	}
}
