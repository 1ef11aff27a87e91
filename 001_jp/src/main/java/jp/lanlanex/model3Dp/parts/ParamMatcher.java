/*
 * Pairs a set of parameter values with the binding to use when the current values match that set.
 */
package jp.lanlanex.model3Dp.parts;

import java.util.List;

public class ParamMatcher {

	public ParamValue[] values;
	public IPartsBinding target;
	
	public ParamMatcher(ParamValue[] values, IPartsBinding target) {
		this.values = values;
		this.target = target;
	}

	/**
	 * The check ignores order. Sizes must agree, and each list element must equal some entry of
	 * values, with an equal param and an exactly equal double. Example: values {(A,0),(B,1)}
	 * matches the list [(B,1),(A,0)] but not [(A,0.5),(B,1)].
	 */
	public boolean matches(List list) {
		if (values.length != list.size()) {
			return false;
		}
		
		for (int i = 0; i < list.size(); i++) {
			ParamValue value = (ParamValue) list.get(i);
			boolean found = false;
			for (int j = 0; j < values.length; j++) {
				if (value.value == values[j].value && value.param.equals(values[j].param)) {
					found = true;
					break;
				}
			}
			if (!found) {
				return false;
			}
		}
		
		return true;
	}
	
	
}
