/*
 * Supplies a parameter ID and builds fresh IParam objects for that parameter.
 */
package jp.lanlanex.model3Dp.parts.range;

import jp.lanlanex.framework.ID$Param;
import jp.lanlanex.framework.IParam;

/**
 * Paramを生成する実体を抽象化するもの
 */
public interface ParamSource {
	public ID$Param getParamId();

	public IParam createParam();
}
