/*
 * Maps a progress value to an eased value, with XML serialization.
 */
package jp.lanlanex.graphics.interpolate;

import jp.lanlanex.xml.serialize.XsSerializable;

public interface IEasing extends XsSerializable {
	/**
	 * 
	 * @param d 0<x<1
	 */
	public double ease(double d, Object targetValue);
	
}
