/*
 * A ParamLookup that finds nothing: every get returns null and clear does nothing.
 */
package jp.telvifen.cubism.export;

import jp.lanlanex.framework.ID;
import jp.lanlanex.framework.IParam;
import jp.lanlanex.framework.range.ParamLookup;

class NullParamRange implements ParamLookup {
	@Override
	public IParam get(ID.Param id) {
		return null;
	}

	@Override
	public void clear() {
	}
}
