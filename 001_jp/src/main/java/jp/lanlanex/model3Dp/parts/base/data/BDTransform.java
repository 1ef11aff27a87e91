/*
 * Base data that holds a transform together with grid column and row counts, which default to
 * BezierGrid.defaultDivisions. It adds the transform and both counts to the XML written by
 * AbstractBaseData, which uses its own super element.
 */
package jp.lanlanex.model3Dp.parts.base.data;

import jp.lanlanex.graphics.transform.ITransform;
import jp.lanlanex.grid.bezierGrid.BezierGrid;
import jp.lanlanex.model3Dp.IDa;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

/**
 * ベース変換。変換とグリッドの分割数を持つ。
 */
public class BDTransform extends AbstractTransformData {

	ITransform transform;

	/**
	 * These keep the default unless the four- or five-argument constructor or read sets them. The
	 * four-argument constructor leaves transform null.
	 */
	int transformCol = BezierGrid.defaultDivisions;
	int transformRow = BezierGrid.defaultDivisions;

	public BDTransform() {super();}

	public BDTransform(IDa.BaseData dataId, IDa.BaseData targetBaseData, int col, int row) {
		super(dataId, targetBaseData);
		this.transformCol = col;
		this.transformRow = row;
	}

	public BDTransform(IDa.BaseData dataId, IDa.BaseData targetBaseData, ITransform transform, int col, int row) {
		super(dataId, targetBaseData);
		this.transform = transform;
		this.transformCol = col;
		this.transformRow = row;
	}

	//********************************************************
	//IBaseData
	//********************************************************

	@Override
	public void prepare() {
	}

	/**
	 * アフィン変換行列を取得する。
	 * @return アフィン行列
	 */
	@Override
	public ITransform getTransform(){
		return transform;
	}

	public void setTransform(ITransform transform) {
		this.transform = transform;
	}

	//********************************************************
	//Serializable
	//********************************************************

	@Override
	public void read(XsReader reader, Element elem) throws XmlSerializeException {
		super.read(reader, reader.getSuperElement(elem));
		// This version is stamped by write into this element, not the super element. Data older
		// than 1001 has no counts: version 1000, for example, sets both to
		// BezierGrid.legacyDivisions whatever the fields held.
		int ver = reader.readVersion(elem);
		transform = (ITransform)reader.readObject(elem, "transformToDst"); //$NON-NLS-1$
		if(ver < 1001) {
			transformCol = BezierGrid.legacyDivisions;
			transformRow = BezierGrid.legacyDivisions;
		} else {
			transformCol = reader.readInt(elem, "transformCol");
			transformRow = reader.readInt(elem, "transformRow");
		}
	}

	@Override
	public void write(XsWriter writer, Element elem) {
		super.write(writer, writer.addSuper(elem));
		writer.writeObject(elem, "transformToDst", transform); //$NON-NLS-1$
		// Written after super.write has filled the super element, so read finds 1001 in this
		// element and reads the counts back.
		writer.writeVersion(elem, 1001);
		writer.writeInt(elem, "transformCol", transformCol); //$NON-NLS-1$
		writer.writeInt(elem, "transformRow", transformRow); //$NON-NLS-1$
	}

	@Override
	public String toString(){
		StringBuilder s = new StringBuilder("BaseData(BDTransform) : "); //$NON-NLS-1$
		s.append(getDataId());
		return s.toString();
	}

	/**
	 * グリッドとメッシュの横方向の分割数を返す。
	 * @return グリッド横分割数
	 */
	public int getCol() {
		return transformCol;
	}

	/**
	 * グリッドとメッシュの縦方向の分割数を返す。
	 */
	public int getRow() {
		return transformRow;
	}
}
