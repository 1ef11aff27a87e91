package jp.lanlanex.model3Dp.parts.range;

import jp.lanlanex.framework.ID;
import jp.lanlanex.framework.IParam;

/**
 * <p>
 * Maps a parameter ID to the param created for it.
 * </p>
 */
public interface RangeParam {
    /**
     * return the ID of Param.
     */
    public ID.Param getParamId();

    /**
     * Creates a new param for the ID returned by getParamId.
     */
    public IParam createParam();
}
