/*
 * Holds the pivot positions of one parameter, taken from a range's bounds. It can turn them into a
 * pivot entry model or write them in binary form.
 */
package jp.lanlanex.model3Dp.parts.range.v2;

import java.io.IOException;

import jp.telvifen.id.ParamId;
import jp.telvifen.param.PivotEntry;
import jp.lanlanex.format.v2.BinaryWriter;
import jp.lanlanex.binary.ObjectReader;
import jp.lanlanex.framework.ID;
import jp.lanlanex.framework.range.Range;
import jp.lanlanex.util.ArrayUtil;

public class ParamPivots implements ObjectReader {
	
	ID.Param param;
	float [] pivots;
	
	transient int index;
	
	public ParamPivots()
	{}

	public static ParamPivots fromRange(Range r) {
		ParamPivots ret = new ParamPivots();
		ID.Param param = r.getTargetParam();
		double[] pivots = r.copyBounds();
		
		ret.param = param;
		// Bounds are narrowed from double to float, so any precision beyond float is lost.
		ret.pivots = new float[pivots.length];
		for (int i = 0; i < pivots.length; i++) {
			ret.pivots[i] = (float) pivots[i];
		}
		
		return ret;
	}

	public PivotEntry toModel() {
		PivotEntry model = new PivotEntry();
		model.setParamId(ParamId.getInstance(this.param.toString()));
		// The model is keyed by the parameter's string form and receives the pivot count along
		// with the array from copyFloatArray.
		model.setPivots(pivots.length, ArrayUtil.copyFloatArray(pivots));
		model.setIndex(this.index, -1);
		return model;
	}
	
	@Override
	public void readFrom(BinaryWriter writer) throws IOException {
		// Binary layout is the param object, then the pivot count, then the float array. Anything
		// reading it must consume the parts in that order.
		writer.writeObject(this.param);
		writer.writeInt(pivots.length);
		writer.writeObject(pivots);
	}
}
