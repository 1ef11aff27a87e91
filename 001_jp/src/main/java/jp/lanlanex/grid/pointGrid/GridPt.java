/*
 * Represents one corner of a grid box as a Point2 position tagged with a fixed col and row.
 * Copies, getValue and interpolate keep col and row while carrying or blending x and y, so two
 * points only blend when they share the same col and row. read and write save all four values as
 * XML attributes.
 */
package jp.lanlanex.grid.pointGrid;

import a.Translator;

import jp.telvifen.type_editor.Point2;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.util.ModelUtil;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsSerializable;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

/**
 * Point in GridPtBox.
 */
public class GridPt extends Point2 implements IInterpolatable, XsSerializable {

	static int idCounter = 0;
	int col;
	int row;

	/**
	 * Each new instance, copies included, takes the next value of the shared static counter; the
	 * id is transient, shows only in toString, and is not saved.
	 */
	transient int id = idCounter++;

	public GridPt() {}

	public GridPt(int col, int row) {
		this.col = col;
		this.row = row;
	}

	@Override
	public String toString() {
		return "\t[" + ModelUtil.format(x, 3) + ", " + ModelUtil.format(y, 3) + "] \t#" + id;
	}

	public int getCol() {
		return col;
	}

	public int getRow() {
		return row;
	}

	/*------------------------------------------------------------------------*/
	//
	// I/O
	//
	/*------------------------------------------------------------------------*/

	@Override
	public void read(XsReader reader, Element e) {
		col = reader.readAttrInt(e, "cn");
		row = reader.readAttrInt(e, "rn");
		x = reader.readAttrFloat(e, "x");
		y = reader.readAttrFloat(e, "y");
	}

	@Override
	public void write(XsWriter writer, Element e) {
		writer.writeAttrInt(e, "cn", col);
		writer.writeAttrInt(e, "rn", row);
		// Coordinates are written as floats, so a double position loses precision across a write
		// and read.
		writer.writeAttrFloat(e, "x", (float) x);
		writer.writeAttrFloat(e, "y", (float) y);
	}

	public GridPt copy() {
		GridPt q = new GridPt(col, row);
		q.x = x;
		q.y = y;
		return q;
	}

	/*------------------------------------------------------------------------*/
	//
	// IInterpolatable
	//
	/*------------------------------------------------------------------------*/

	@Override
	public void setValue(Object v) {
		GridPt other = (GridPt) v;
		col = other.col;
		row = other.row;
		x = other.x;
		y = other.y;

	}

	@Override
	public IInterpolatable interpolate(IInterpolatable pa, double ratio) {
		if (pa instanceof GridPt == false)
			throw new RuntimeException(Translator.tr2("CUBI-1146") + pa);

		GridPt p1 = this;
		GridPt p2 = (GridPt) pa;

		if (p1.col != p2.col)
			throw new RuntimeException(Translator.tr2("CUBI-1144") + p1.col + " , " + p2.col);
		if (p1.row != p2.row)
			throw new RuntimeException(Translator.tr2("CUBI-1145") + p1.row + " , " + p2.row);

		// Linear blend per axis: with p1.x 0, p2.x 10 and ratio 0.25, q.x is 0 + 10 * 0.25 = 2.5.
		GridPt q = new GridPt(p1.col, p1.row);
		q.x = (float) (p1.x + (p2.x - p1.x) * ratio);
		q.y = (float) (p1.y + (p2.y - p1.y) * ratio);

		return q;
	}

	/*------------------------------------------------------------------------*/

	@Override
	public boolean equals(Object other) {
		// Equality is identity only, so two points with the same col, row and position are still
		// distinct keys in hash collections.
		if (this == other)
			return true;

		return false;
	}

	@Override
	public int hashCode() {
		// Col 2, row 3 hashes to 2 * 9999 + 3 = 20001.
		return col * 9999 + row;
	}

	/*------------------------------------------------------------------------*/

	@Override
	public Object getValue() {
		// Returns a copy so a caller cannot move this corner through the returned value.
		return copy();
	}

	@Override
	public Point2 copyPoint() {
		return copy();
	}
}
