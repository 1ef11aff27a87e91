package jp.lanlanex.model3Dp.parts.base.data;

import jp.lanlanex.graphics.transform.ITransform;
import jp.lanlanex.model3Dp.DataId;
import jp.lanlanex.model3Dp.parts.IPartsBinding;
import jp.lanlanex.ondemand.Identified;
import jp.lanlanex.xml.serialize.XsSerializable;

public interface IBaseData extends Identified, IPartsBinding, XsSerializable {

	void prepare();
	@Override
	public Object getId2();

	/**
	 * In AbstractBaseData this returns the data's own id, while getBaseData returns the target's
	 * id.
	 */
	public DataId.BaseData getBaseData3();

	ITransform getTransform();
	@Override
	DataId.BaseData getBaseData();
}
