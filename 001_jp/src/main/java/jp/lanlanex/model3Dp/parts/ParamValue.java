/*
 * Holds one parameter together with the numeric value it is set to.
 */
package jp.lanlanex.model3Dp.parts;

import jp.lanlanex.framework.ID.Param;

public class ParamValue {

	public Param param;
	public double value;
	
	public ParamValue(Param param, double value) {
		this.value = value;
		this.param = param;
	}

}
