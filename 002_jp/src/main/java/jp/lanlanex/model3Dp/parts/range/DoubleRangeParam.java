/*
 * Merges each Range that targets one parameter into a single numeric span. addRange widens the
 * overall minimum and maximum as well as a span kept per target ID, and createParam turns the
 * merged span into a ParamDouble. That ParamDouble's value comes from an optional bound definition
 * and is clamped into the span. All ranges must share one target parameter.
 */
package jp.lanlanex.model3Dp.parts.range;

import java.util.HashMap;

import jp.lanlanex.framework.ID;
import jp.lanlanex.framework.ID;
import jp.lanlanex.framework.IParam;
import jp.lanlanex.framework.param.ParamDouble;
import jp.lanlanex.framework.range.Range;
import jp.lanlanex.model3Dp.param.ParamDefDouble;

/**
 * 同じパラメータを対象とするRangeの範囲をまとめるParamSource
 */
public class DoubleRangeParam 
implements RangeParam
{
    private ID.Param paramId = null;
    /**
     * Starting at the infinities lets any finite first start and end replace them, and the
     * constructor adds one range, so real bounds are present after construction.
     */
    private double minValue = Double.POSITIVE_INFINITY;
    private double maxValue = Double.NEGATIVE_INFINITY;
    /**
     * Whether the bound at minValue is included; when several ranges share that exact start, any
     * inclusive one makes it inclusive.
     */
    private boolean minFlag = false;
    private boolean maxFlag = false;
    private double initialMax = Double.NEGATIVE_INFINITY;
    private double initialMin = Double.POSITIVE_INFINITY;
    private boolean initialMinFlag = false;
    private boolean initialMaxFlag = false;
    /**
     * Keyed by target ID, each entry keeps its own span and inclusion flags, merged the same way
     * as the overall ones.
     */
    private HashMap perIdBounds = new HashMap();
    private ParamDefDouble paramDef;
    private boolean enabled = true;

    public DoubleRangeParam(Range range, ID targetId) {
        addRange(range, targetId);
    }

    public void addRange(Range range, ID targetId) {
        ID.Param paramId = range.getTargetParam();
        // A range for another parameter throws RuntimeException before any field changes.
        if (this.paramId != null && !paramId.equals(this.paramId))
            throw new RuntimeException("Illegal state");
        this.paramId = paramId;
        if (range instanceof Range) {
            Range r1 = range;
            double start = r1.getStart();
            double end = r1.getEnd();
            if (start < minValue) {
                minValue = start;
                minFlag = r1.isIncludeStart();
            }
            else if (start == minValue) {
                // Example: [0,10] added first, then (0,5], keeps minValue 0 and minFlag true,
                // since equal starts OR their flags together.
                minFlag |= r1.isIncludeStart();
            }
            if (end > maxValue) {
                maxValue = end;
                maxFlag = r1.isIncludeEnd();
            }
            else if (end == maxValue) {
                maxFlag |= r1.isIncludeEnd();
            }
            IdBounds b = (IdBounds)perIdBounds.get(targetId);
            if (b == null) {
                b = new IdBounds();
                perIdBounds.put(targetId, b);
            }
            if (start < b.min) {
                b.min = start;
                b.minFlag = r1.isIncludeStart();
            }
            else if (start == b.min) {
                b.minFlag |= r1.isIncludeStart();
            }
            if (end > b.max) {
                b.max = end;
                b.maxFlag = r1.isIncludeEnd();
            }
            else if (end == b.max) {
                b.maxFlag |= r1.isIncludeEnd();
            }
        }
        else {
            throw new RuntimeException("Not supported");
        }
    }

    // implementation of ParamSource
    @Override
    public ID.Param getParamId() {
        return this.paramId;
    }

    public void setParamDef(ParamDefDouble paramDef) {
        this.paramDef = paramDef;
    }

    /**
     * 現在の値(パラメータ定義から取得)
     */
    public double getValue() {
        if (this.paramDef != null)
            return ((Double)this.paramDef.getValue()).doubleValue();
        else
            return 0d;
    }

    // implementation of ParamSource
    @Override
    public IParam createParam() {
        // Example: a value of 12 with a span of 0 to 10 becomes 10, and without a bound definition
        // the value is 0 before clamping.
        double v = getValue();
        if (v < this.minValue)
            v = this.minValue;
        if (v > this.maxValue)
            v = this.maxValue;
        return new ParamDouble(getParamId(), v, minValue, this.maxValue);
    }

    private static class IdBounds {
        double min = Double.POSITIVE_INFINITY;
        double max = Double.NEGATIVE_INFINITY;
        boolean minFlag = false;
        boolean maxFlag = false;
    }
}
