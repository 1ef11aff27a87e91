/*
 * Interface exposing an ID and a base-data ID.
 */
package jp.lanlanex.model3Dp.parts;

import jp.lanlanex.framework.ID;
import jp.lanlanex.model3Dp.IDa$BaseData;

public interface PartsKey
{
	public ID getId();
	
	public IDa$BaseData getBaseDataId();
}
