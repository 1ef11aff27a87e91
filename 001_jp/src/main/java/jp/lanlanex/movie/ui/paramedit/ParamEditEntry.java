/*
 * Value record that ParamEditModel builds for each parameter it is about to write: the ID, the key
 * value at the current frame, the bound value that will replace it, and the attribute.
 */
package jp.lanlanex.movie.ui.paramedit;

import jp.lanlanex.framework.ID;
import jp.lanlanex.movie.effect.attr.MvAttrF;

class ParamEditEntry
{
    ID.Param paramId;
    double currentValue;
    double boundValue;
    MvAttrF attr;

    final ParamEditModel owner;
    public ParamEditEntry(ParamEditModel owner, ID.Param id, double currentValue, double bound, MvAttrF attr)
    {
        super();
        this.owner = owner;
        this.paramId = id;
        this.currentValue = currentValue;
        this.boundValue = bound;
        this.attr = attr;
    }
}
