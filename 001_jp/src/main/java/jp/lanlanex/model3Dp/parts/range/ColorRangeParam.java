/*
 * Adapts a color parameter definition to the range-param interface: it reports the definition's ID
 * and builds a color param from the definition's current color.
 */
package jp.lanlanex.model3Dp.parts.range;

import jp.telvifen.type_editor.LDColor;
import jp.lanlanex.design.color.ColorXsParam;
import jp.lanlanex.framework.ID;
import jp.lanlanex.framework.IParam;
import jp.lanlanex.model3Dp.param.ParamDefColor;

/**
 * Colorパラメータに関するViewからの取扱い
 */

public class ColorRangeParam implements RangeParam {
    /** save reference of ParamDefColor */
    ParamDefColor paramDef;

    /**
     * @param def
     */
    public ColorRangeParam(ParamDefColor def) {
        this.paramDef = def;
    }

    /**
     * @return
     */
    public ParamDefColor getParamDef() {
        return this.paramDef;
    }

    @Override
    public ID.Param getParamId() {
        return this.paramDef.getId();
    }

    @Override
    public IParam createParam() {
        LDColor color = this.paramDef.getColor();
        ID.Param id = this.paramDef.getId();
        // A param must carry an ID, so a definition without one fails here instead of producing an
        // unkeyed param.
        if (id == null) {
            throw new RuntimeException("Illegal state");
        }
        return new ColorXsParam(id, color);
    }
}
