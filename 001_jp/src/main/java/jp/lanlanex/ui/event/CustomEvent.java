/*
 * An AWT event carrying two arbitrary data objects and a boolean flag. It is created with event id
 * 2000 and read back through its getters.
 */
package jp.lanlanex.ui.event;

import java.awt.AWTEvent;
import java.util.HashMap;

public class CustomEvent extends AWTEvent {
	
	Object dataA;
	Object dataB;

	boolean flag;
	
	HashMap properties=new HashMap();

	public CustomEvent(Object source, Object a, Object b, boolean f) {
		super(source,2000);
		dataA=a;
		dataB=b;
		flag=f;
	}

	public Object getDataB() {
		return dataB;
	}

	public Object getDataA() {
		return dataA;
	}

	public boolean isFlag() {
		return flag;
	}
}
