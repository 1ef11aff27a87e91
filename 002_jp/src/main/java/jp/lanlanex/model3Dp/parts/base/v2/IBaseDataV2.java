/*
 * Common base for v2 base data: holds the source and target base data IDs and writes them as
 * objects in that order.
 */
package jp.lanlanex.model3Dp.parts.base.v2;

import jp.lanlanex.format.v2.Writer;
import jp.lanlanex.model3Dp.IDa$BaseData;

public class IBaseDataV2 implements Writer{
	/* 変換元ベースデータのID */
	IDa$BaseData partBaseData;
	/* 変換先ベースデータのID */
	IDa$BaseData targetBaseData;

	@Override
	public void write2(
		jp.lanlanex.format.v2.BinaryWriter bw)throws Exception{
			bw.writeObject(this.partBaseData);
			bw.writeObject(this.targetBaseData);
	}
}
