/*
 * Base record type: readFrom writes the target and parent data objects. Subclasses call it first,
 * append their own fields, and call writeOptional last, so the key values always end the record.
 */
package jp.lanlanex.model3Dp.parts.base.v2;

import java.io.IOException;

import jp.lanlanex.format.v2.BinaryWriter;
import jp.lanlanex.binary.ObjectReader;
import jp.lanlanex.model3Dp.IDa.BaseData;

public class IBaseDataV2 implements ObjectReader{
	
	public BaseData targetData;
	public BaseData parentData;
	public float[] keyValues;
	
	@Override
	public void readFrom(BinaryWriter writer) throws IOException {
		writer.writeObject(targetData);
    	writer.writeObject(parentData);
	}
	
	protected void writeOptional(BinaryWriter writer) throws IOException {
		
		// Below version 10 no key values are written at all.
		if (writer.getVersion() >= 10) {
    		writer.writeFloatArray(keyValues);
    	}
	}
	
}
