/*
 * Signals that a named child or the super element is absent during a read.
 */
package jp.lanlanex.xml.serialize;

public class XsNotFoundException extends XmlSerializeException {
	public XsNotFoundException() {
		super();
	}
	public XsNotFoundException(String msg) {
		super(msg);
	}
}
