/*
 * Wraps a color parameter definition as a ParamSource: the ID comes from the definition, and each
 * createParam call builds a new ColorXsParam seeded with the definition's default color.
 */
package jp.lanlanex.model3Dp.parts.range;

import jp.telvifen.type_editor.UndoableColor;
import jp.lanlanex.design.color.ColorXsParam;
import jp.lanlanex.framework.ID;
import jp.lanlanex.framework.ID$Param;
import jp.lanlanex.framework.IParam;
import jp.lanlanex.model3Dp.param.ParamDefColor;

/**
 * 色パラメータ定義に対応するParamSource
 */
public class ColorRangeParam 
implements ParamSource
{
    ParamDefColor paramDef;

    public ColorRangeParam(ParamDefColor paramDef) {
        this.paramDef = paramDef;
    }

    public ParamDefColor getParamDef() {
        return paramDef;
    }

    // implementation of ParamSource
    @Override
    public ID$Param getParamId() {
        return this.paramDef.getId();
    }

    // implementation of ParamSource
    @Override
    public IParam createParam() {
        UndoableColor color = this.paramDef.getDefaultColor();
        ID p = this.paramDef.getId();
        // A definition without an ID cannot yield a parameter, so createParam fails with
        // RuntimeException rather than build one keyed by null.
        if (p == null)
            throw new RuntimeException("Illegal state");
        return new ColorXsParam(p, color);
    }
}
