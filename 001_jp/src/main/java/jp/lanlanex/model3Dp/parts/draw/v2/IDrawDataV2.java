/*
 * Base for the version-2 draw data: holds the ids, pivots and weights every draw kind shares, and
 * writes them in a fixed order through readFrom, which subclasses call before their own fields.
 */
package jp.lanlanex.model3Dp.parts.draw.v2;

import java.io.IOException;

import jp.lanlanex.format.v2.BinaryWriter;
import jp.lanlanex.binary.ObjectReader;
import jp.lanlanex.model3Dp.IDa;
import jp.lanlanex.model3Dp.IDa;
import jp.lanlanex.model3Dp.parts.range.v2.PivotManager;
import jp.lanlanex.util.PathTemplate;

public class IDrawDataV2 implements ObjectReader {

	IDa.DrawData drawData;
	
	IDa.BaseData baseData;
	
	/** 参照用の生成情報 */
	IDa.DrawData[] drawDataArray;
	
	PivotManager pivots;
	
	int avgWeight;
	int[] weightIds;
	float[] weights;

	public IDrawDataV2() {

	}

	/**
	 * Field order here fixes the binary layout; the joined reference ids are written only from
	 * version 11 on.
	 */
	@Override
	public void readFrom(BinaryWriter o) throws IOException {
		o.writeObject(drawData);
		o.writeObject(baseData);
		o.writeObject(pivots);
		o.writeInt(avgWeight);
		o.writeIntArray(weightIds);
		o.writeFloatArray(weights);
		if (o.getVersion() >= 11) {
			o.writeObject(joinDrawData(drawDataArray));
		}
	}

	/**
	 * 配列の各IDをカンマで連結したIDを返す
	 * @param drawDataArray 参照用の生成情報
	 * @return 連結したID、配列が空ならnull
	 */
	static IDa.DrawData joinDrawData(IDa.DrawData[] drawDataArray) {
		if (drawDataArray == null || drawDataArray.length == 0)
			return null;
		
		String drawDataName = PathTemplate.join(drawDataArray, ",");
		return new IDa.DrawData(drawDataName);
	}

	public IDa.DrawData getDrawData() {
		return drawData;
	}

}
