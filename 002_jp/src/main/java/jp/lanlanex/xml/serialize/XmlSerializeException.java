/*
 * Unchecked exception for serialization failures, with the four usual constructor forms. It can
 * also report whether a progress cancellation appears anywhere among its causes.
 */
package jp.lanlanex.xml.serialize;

import jp.lanlanex.framework.progress.CancelException;

public class XmlSerializeException extends RuntimeException {

	public XmlSerializeException() {
		super();
	}

	public XmlSerializeException(String message) {
		super(message);
	}
	
	public XmlSerializeException(String message, Throwable t) {
		super(message, t);
	}

	public XmlSerializeException(Throwable t) {
		super(t);
	}

	/**
	 * この例外の原因の連鎖に CancelException が含まれるかどうかを判定する。
	 * @return 原因に CancelException が含まれるなら true。
	 */
	public boolean isCausedByProgress() {
		try{
			Throwable c = this;
			// The walk starts at the first cause, not at this exception, and ends when getCause
			// returns null.
			do {
				c = c.getCause();
				if (c instanceof CancelException) return true;				
			} while (c!=null);
		}catch(Exception ee){
			ee.printStackTrace();
		}
		return false;
	}

}
