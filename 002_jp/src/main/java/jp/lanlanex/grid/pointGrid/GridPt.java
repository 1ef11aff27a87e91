/*
 * A grid control point: a Point2 location tagged with the column and row of the grid cell it
 * belongs to. It is written to XML as four attributes, copied through getValue and setValue, and
 * blended by interpolate only with a point of the same cell. Equality is by identity, so two
 * points with the same place and cell are still different keys.
 */
package jp.lanlanex.grid.pointGrid;

import jp.telvifen.type_editor.Point2;
import jp.lanlanex.graphics.interpolate.InterpolateException;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.ui.errors.CloneException;
import jp.lanlanex.util.ModelUtil;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsSerializable;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsWriter;
import a.Translator;

import org.jdom.Element;

/**
 * Gridの制御点。
 * equals()が同体性を問うようになっている。
 */
public class GridPt
		extends Point2
		implements XsSerializable, IInterpolatable
{
	int column; // 列番号

	int row; // 行番号

	/**
	 * Taken from instanceCount at construction and shown only by toString; it is transient and not
	 * written, getValue copies get a fresh number, and setValue keeps the existing one.
	 */
	transient int serialNumber; // シリアル番号。

	/**
	 * Shared by all instances; each constructor takes its current value and then increments it.
	 */
	static int instanceCount = 0;

	public GridPt()
	{
		this.serialNumber = instanceCount++;
	}

	public GridPt(int col, int row)
	{
		this.serialNumber = instanceCount++;
		this.column = col;
		this.row = row;
	}

	public String toString()
	{
		int digit = 3;
		return "\t[" + ModelUtil.format(x, digit) + ", " + ModelUtil.format(y, digit)
				+ "] " + "\t" + "#" + serialNumber;
	}

	public int getColumn()
	{
		return column;
	}

	public int getRow()
	{
		return row;
	}

	/* (非 Javadoc)
	 * @see jp.lanlanex.xml.serialize.XsSerializable#read(jp.lanlanex.xml.serialize.XsReader, org.jdom.Element)
	 */
	public void read(XsReader reader, Element elem)
		throws XmlSerializeException
	{
		this.column = reader.readAttrInt(elem, "cn");
		this.row = reader.readAttrInt(elem, "rn");
		// Coordinates are read as floats, matching the float cast in write, so any precision
		// beyond float is lost on a round trip.
		this.x = reader.readAttrFloat(elem, "x");
		this.y = reader.readAttrFloat(elem, "y");
	}

	/* (非 Javadoc)
	 * @see jp.lanlanex.xml.serialize.XsSerializable#write(jp.lanlanex.xml.serialize.XsWriter, org.jdom.Element)
	 */
	public void write(XsWriter writer, Element elem)
		throws XmlSerializeException
	{
		writer.writeAttrInt(elem, "cn", column);
		writer.writeAttrInt(elem, "rn", row);
		writer.writeAttrFloat(elem, "x", (float) x);
		writer.writeAttrFloat(elem, "y", (float) y);
	}

	public GridPt getValue() throws CloneException
	{
		GridPt copy = new GridPt(this.column, this.row);
		copy.x = this.x;
		copy.y = this.y;
		return copy;
	}

	public void setValue(Object obj) throws CloneException
	{
		GridPt o = (GridPt) obj;
		this.column = o.column;
		this.row = o.row;
		this.x = o.x;
		this.y = o.y;
	}

	/* (非 Javadoc)
	 * @see jp.lanlanex.graphics.interpolate.IInterpolatable#interpolate(jp.lanlanex.graphics.interpolate.IInterpolatable, double)
	 */
	public IInterpolatable interpolate(IInterpolatable obj, double x)
			throws InterpolateException
	{
		if (obj instanceof GridPt) {
			GridPt dest = (GridPt) obj;
			// Both ends must be the same grid cell. A mismatch throws RuntimeException rather than
			// InterpolateException.
			if (this.column != dest.column)
				throw new RuntimeException(Translator.tr2("CUBI-1144")
						+ this.column + " , " + dest.column);
			if (this.row != dest.row)
				throw new RuntimeException(Translator.tr2("CUBI-1145")
						+ this.row + " , " + dest.row);
			GridPt result = new GridPt(this.column, this.row);
			// The parameter x is the blend rate and hides the field, hence this.x; e.g. this.x=0,
			// dest.x=10 and rate 0.25 give 2.5.
			result.x = (float) (this.x + (dest.x - this.x) * x);
			result.y = (float) (this.y + (dest.y - this.y) * x);
			return result;
		} else {
			throw new RuntimeException(Translator.tr2("CUBI-1146")
					+ obj);
		}
	}

	/**
	 * オブジェクトの同一性を問う。
	 */
	public boolean equals(Object obj)
	{
		if (this == obj) {
			return true;
		}
		return false;
	}

	public int hashCode()
	{
		// Fits identity equals; e.g. column 2 and row 3 give 20001, so points of the same cell
		// share a hash but never compare equal.
		return this.column * 9999 + this.row;
	}
}
