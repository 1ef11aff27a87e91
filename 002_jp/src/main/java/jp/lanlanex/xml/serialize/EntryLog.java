/*
 * Records added and removed entries in two separate lists, in call order. Each entry holds a kind,
 * a name and a parent element.
 */
package jp.lanlanex.xml.serialize;

import java.util.ArrayList;

import org.jdom.Element;

public class EntryLog {

	ArrayList removals = new ArrayList();
	
	ArrayList additions = new ArrayList();

	public EntryLog() {
		super();
	}

	public void recordAddition(String kind,String name,Element parent){
		additions.add(new Entry(kind,name,parent));
	}
	
	public void recordRemoval(String kind,String name,Element parent){
		removals.add(new Entry(kind,name,parent));
	}
	
	private static class Entry{
		
		Entry(String kind, String name, Element element){
			this.name = name;
			this.kind = kind;
			this.element = element;
		}
		
		String name;
		String kind;
		Element element;
		/**
		 * Equality compares kind and name only, so list operations that rely on equals, such as
		 * contains, ignore the element.
		 */
		public boolean equals(Object o) {
			Entry tag = (Entry) o;
			if (kind.equals(tag.kind)&& name.equals(tag.name)){
				return true;
			}
			return false;
		}
		
		public String toString() {
			return kind +" : "+name;
		}
	}
	
}
