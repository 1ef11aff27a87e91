/*
 * Lets Range fetch the parameter value that selects its segment.
 */
package jp.lanlanex.framework.range;

import jp.lanlanex.framework.ID.Param;
import jp.lanlanex.framework.IParam;

public interface ParamLookup {
	
	public IParam get (Param id);
	
	public void clear();

}
