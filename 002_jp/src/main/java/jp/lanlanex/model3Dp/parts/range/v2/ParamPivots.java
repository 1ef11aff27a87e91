/*
 * Captures a range's target parameter and its bounds as floats, and writes them in binary as the
 * ID, then the count, then the values.
 */
package jp.lanlanex.model3Dp.parts.range.v2;

import jp.lanlanex.format.v2.BinaryWriter;
import jp.lanlanex.format.v2.Writer;
import jp.lanlanex.framework.ID$Param;
import jp.lanlanex.framework.range.Range;

/**
 * Rangeの対象パラメータとピボット値を書き出す
 */
public class ParamPivots implements Writer
{
	ID$Param paramId;
	float[] pivots;

	public static ParamPivots fromRange(Range r) {
		ParamPivots p = new ParamPivots();
		ID$Param id = r.getTargetParam();
		double[] pivots = r.getBounds();
		p.paramId = id;
		p.pivots = new float[pivots.length];
		for (int j=0; j<pivots.length; j++) {
			// Narrowing to float can lose precision; for example, 0.1 is stored as the nearest
			// float.
			p.pivots[j] = (float)pivots[j];
		}
		return p;
	}

	// interface Writer (v2)
    @Override
    public void write2(BinaryWriter w) throws Exception {
    	w.writeObject(paramId);
    	w.writeInt(pivots.length);
    	w.writeObject(pivots);
    }
}
