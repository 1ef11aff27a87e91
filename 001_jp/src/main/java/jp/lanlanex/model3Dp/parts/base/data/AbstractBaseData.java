/*
 * Common base for base-data objects: it stores the object's own id and the id of the base data it
 * targets, returns them through the IBaseData accessors, and saves or loads both as XML. BDAffine
 * and BDTransform pass a separate super element to read and write, so the version stamp here is
 * kept apart from theirs.
 */
package jp.lanlanex.model3Dp.parts.base.data;

import jp.lanlanex.framework.ID;
import jp.lanlanex.model3Dp.IDa;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

abstract public class AbstractBaseData implements IBaseData {
	/**
	 * getId, getId2 and getDataId all return this same object.
	 */
	IDa.BaseData dataId;
	IDa.BaseData targetBaseData;

	public AbstractBaseData() {super();}

	public AbstractBaseData(IDa.BaseData dataId, IDa.BaseData targetBaseData) {
		super();
		this.dataId = dataId;
		this.targetBaseData = targetBaseData;
	}

	//********************************************************
	//IBaseData
	//********************************************************
	@Override
	public IDa.BaseData getBaseData() {return targetBaseData;}
	@Override
	public Object getId2() {return dataId;}
	@Override
	public IDa.BaseData getDataId() {return dataId;}

	//********************************************************
	//Identified
	//********************************************************
	@Override
	public ID getId() { return dataId;	}

	@Override
	public void read(XsReader reader, Element elem) throws XmlSerializeException {
		dataId = (IDa.BaseData)reader.readObject(elem, "id"); //$NON-NLS-1$
		int version = reader.readVersion(elem);
		// The target id is read only when the stored version is 1000 or higher. With version 999,
		// targetBaseData keeps its current value, which is null after the no-argument constructor.
		if (version >= 1000) {
			targetBaseData = (IDa.BaseData)reader.readObject(elem, "targetBaseID"); //$NON-NLS-1$
		}
	}

	@Override
		public void write(XsWriter writer, Element elem) {
		// Always stamps version 1000, so anything written here is read back with its target id.
		writer.writeVersion(elem, 1000);
		writer.writeObject(elem, "id", dataId); //$NON-NLS-1$
		writer.writeObject(elem, "targetBaseID", targetBaseData); //$NON-NLS-1$
	}

	@Override
	public String toString(){
		StringBuilder s = new StringBuilder("BaseData : "); //$NON-NLS-1$
		s.append(getDataId());
		return s.toString();
	}
}
