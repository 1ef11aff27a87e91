/*
 * Contract for base data that has an id, binds to parts and serializes to XML. Implementers supply
 * a transform and the id of the base data they target.
 */
package jp.lanlanex.model3Dp.parts.base.data;

import jp.lanlanex.graphics.transform.ITransform;
import jp.lanlanex.model3Dp.IDa;
import jp.lanlanex.model3Dp.parts.IPartsBinding;
import jp.lanlanex.designPattern.onDemandBuilder.Identified;
import jp.lanlanex.xml.serialize.XsSerializable;

public interface IBaseData extends Identified, IPartsBinding, XsSerializable {

	void prepare();
	public Object getId2();

	public IDa.BaseData getDataId();

	ITransform getTransform();
	@Override
	IDa.BaseData getBaseData();
}
