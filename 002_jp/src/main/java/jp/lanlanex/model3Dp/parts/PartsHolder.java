/*
 * Interface for a ValueAccessor that exposes an ID, a base-data ID and interpolatables, and builds
 * a PartsKey from a ParamResolver.
 */
package jp.lanlanex.model3Dp.parts;

import jp.lanlanex.framework.ID;
import jp.lanlanex.framework.range.ParamResolver;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.model3Dp.IDa$BaseData;
import jp.lanlanex.ui.undo.ValueAccessor;

public interface PartsHolder extends ValueAccessor
{
	public ID getId();
	
	public IDa$BaseData getBaseDataId();
	
	public IInterpolatable[] getInterpolatables();
	
	public PartsKey createKey(ParamResolver pr);
    
}
