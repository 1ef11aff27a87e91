package jp.telvifen.cubism;

import jp.lanlanex.framework.ID;
import jp.lanlanex.framework.IParam;
import jp.lanlanex.util.ModelUtil;

/**
 * Reads parameters straight from the owner's value map; clear only prints that shared map.
 */
class ParamLookup implements jp.lanlanex.framework.range.ParamLookup
{
    final EditorState owner;
    
    ParamLookup(EditorState owner)
    {
        this.owner = owner;
    }

    @Override
    public IParam get(ID.Param id)
    {
        return (IParam) owner.values.get(id);
    }

    @Override
    public void clear()
    {
        ModelUtil.dumpParams(owner.values);
    }
}
