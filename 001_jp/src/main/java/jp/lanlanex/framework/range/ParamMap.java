/*
 * Stores parameters by id in a HashMap, so RangeUtils can set the current value for each id while
 * it builds a Range tree and then pass the map to Range.interpolate as the lookup.
 */
package jp.lanlanex.framework.range;

import java.util.HashMap;

import jp.lanlanex.framework.ID.Param;
import jp.lanlanex.framework.IParam;
import jp.lanlanex.util.ModelUtil;

class ParamMap implements ParamLookup {

	HashMap params = new HashMap();

	public void put(Param id, IParam p) {
		params.put(id, p);
	}
	
	@Override
	public IParam get (Param id) {
		return (IParam) params.get(id);
	}
	
	@Override
	public void clear() {
		ModelUtil.clearCollection(params);		
	}
}
