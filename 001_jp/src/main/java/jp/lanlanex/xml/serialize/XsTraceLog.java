/*
 * Collects trace entries for reads and writes in two separate lists; XsReader and XsWriter call it
 * only when their trace field is set.
 */
package jp.lanlanex.xml.serialize;

import java.util.ArrayList;

import org.jdom.Element;

public class XsTraceLog {
	ArrayList writes;
	ArrayList reads;
	public void logRead(String type, String name, Element element) {
		reads.add( new TraceEntry(this, type, name, element) );
	}
	public void logWrite(String type, String name, Element element) {
		writes.add( new TraceEntry(this, type, name, element) );
	}
}
