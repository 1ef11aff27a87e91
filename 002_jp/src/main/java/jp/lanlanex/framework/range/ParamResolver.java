/*
 * Supplies the current parameter for an ID; Range.interpolate asks it once per nesting level.
 */
package jp.lanlanex.framework.range;

import jp.lanlanex.framework.ID;
import jp.lanlanex.framework.IParam;

public interface ParamResolver
{
    public IParam resolve(ID.Param id);
    public void clear();
}
