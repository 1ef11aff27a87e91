/*
 * Merges every range that targets one double parameter into overall bounds, and also into separate
 * bounds for each supplied ID. Each added range may lower the minimum or raise the maximum, and on
 * a tie its inclusive flag is OR-ed in. createParam then clamps the value of the bound definition
 * into the overall bounds and builds a double param spanning them.
 */
package jp.lanlanex.model3Dp.parts.range;

import java.util.HashMap;

import jp.lanlanex.framework.ID;
import jp.lanlanex.framework.IParam;
import jp.lanlanex.framework.param.ParamDouble;
import jp.lanlanex.framework.range.Range;
import jp.lanlanex.model3Dp.param.ParamDefDouble;

/**
 * Collects the bounds of all ranges on one double parameter, overall and per ID.
 */

public class DoubleRangeParam implements RangeParam {

    /**
     * Set by the first range. Every later range must target an equal param, or addRange throws.
     */
    private ID.Param param = null;

    /** lowest start of all added ranges */
    private double min = Double.POSITIVE_INFINITY;

    /** highest end of all added ranges */
    private double max = Double.NEGATIVE_INFINITY;

    private boolean minFlag = false;

    private boolean maxFlag = false;

    private double fallbackMax = Double.NEGATIVE_INFINITY;

    private double fallbackMin = Double.POSITIVE_INFINITY;

    private boolean fallbackMinFlag = false;

    private boolean fallbackMaxFlag = false;

    /**
     * the information of range are put on every drawunitID
     */
    private HashMap perIdRanges = new HashMap();

    private ParamDefDouble paramDef;

    private boolean enabled = true;

    public DoubleRangeParam(Range range, ID id) {
        addRange(range, id);
    }

    /**
     * Example: adding [0,1) then (0,2] gives min 0 with minFlag true (true OR false) and max 2
     * with maxFlag true. A third range [-1,1] would then reset min to -1 and minFlag to true.
     */
    public void addRange(Range range, ID id) {
        ID.Param param = range.getTargetParam();
        if (this.param != null && !param.equals(this.param)) {
            throw new RuntimeException("Illegal state");
        }
        this.param = param;

        if (range instanceof Range) {
            double sb = range.getStart();
            double eb = range.getEnd();

            if (sb < min) {
                this.min = sb;
                this.minFlag = range.isIncludeStart();
            } else if (sb == min) {
                this.minFlag |= range.isIncludeStart();
            }

            if (eb > max) {
                this.max = eb;
                this.maxFlag = range.isIncludeEnd();
            } else if (eb == max) {
                this.maxFlag |= range.isIncludeEnd();
            }

            // Per-ID bounds start at the infinities, so the first range for an ID sets both of its
            // ends. The merge below follows the same rule as the overall one.
            RangeBounds elem = (RangeBounds) this.perIdRanges.get(id);
            if (elem == null) {
                elem = new RangeBounds();
                this.perIdRanges.put(id, elem);
            }

            if (sb < elem.min) {
                elem.min = sb;
                elem.minFlag = range.isIncludeStart();
            } else if (sb == elem.min) {
                elem.minFlag |= range.isIncludeStart();
            }

            if (eb > elem.max) {
                elem.max = eb;
                elem.maxFlag = range.isIncludeEnd();
            } else if (eb == elem.max) {
                elem.maxFlag |= range.isIncludeEnd();
            }
            return;
        }
        throw new RuntimeException("Not supported");
    }

    @Override
    public ID.Param getParamId() {
        return this.param;
    }

    public void setParamDef(ParamDefDouble def) {
        this.paramDef = def;
    }

    /**
     * Without a bound definition the value is 0, which createParam then clamps like any other
     * value.
     */
    public double getValue() {
        if (this.paramDef != null) {
            return ((Double) this.paramDef.getValue()).doubleValue();
        } else {
            return 0;
        }
    }

    /**
     * Creates the param with the current value clamped to the collected bounds.
     */
    @Override
    public IParam createParam() {
        // Clamping ignores the inclusive flags. Example: with bounds 0 to 2, a value of 5 becomes
        // 2 and a value of -3 becomes 0.
        double value = getValue();
        if (value < min) {
            value = min;
        }
        if (value > max) {
            value = max;
        }
        return new ParamDouble(getParamId(), value, min, max);
    }

}
