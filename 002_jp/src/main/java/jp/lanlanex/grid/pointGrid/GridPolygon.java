/*
 * Holds a polygon as an ordered array of GridPt corners and saves that array to XML under the key
 * "pt". The array constructor requires at least three points, while the four-corner constructor
 * drops repeated neighbours. isCounterClockwise reads the turn of the first three corners.
 */
package jp.lanlanex.grid.pointGrid;

import java.util.ArrayList;

import jp.lanlanex.util.DebugFlag;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsSerializable;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

/**
 * ４頂点までのポリゴン。ポリゴンとして固定であるが、生成後のデータの変更は許す。  
 */
public class GridPolygon
	implements XsSerializable
{
	// 頂点の配列。
	GridPt[] points;

	public GridPolygon(GridPt[] points)
	{
		// A null array or one with fewer than three points is rejected; the array is stored as
		// passed.
		if(points == null || points.length < 3) {
			throw new RuntimeException("Illegal state : " + points);
		}
		this.points = points;
	}

	/**
	 * 長さ4までの配列を生成する。連続する同一の頂点は一つにまとめる。  
	 */
	public GridPolygon(GridPt a, GridPt b, GridPt c, GridPt d)
	{
		// Null corners are rejected only when DebugFlag.enabled is set.
		if(DebugFlag.enabled ){
			if(a == null) throw new RuntimeException("Illegal state");
			if(b == null) throw new RuntimeException("Illegal state");
			if(c == null) throw new RuntimeException("Illegal state");
			if(d == null) throw new RuntimeException("Illegal state");		
		}
		
		{
			// Neighbours are compared by reference, and only consecutive repeats drop: a,a,b,c
			// gives [a,b,c], a,b,b,a gives [a,b,a], and a,a,a,a gives a single point.
			GridPt pre = a;
			ArrayList gpl = new ArrayList();
			gpl.add(a);
			if (pre != b) {
				gpl.add(b);
				pre = b;
			}
			if (pre != c) {
				gpl.add(c);
				pre = c;
			}
			if (pre != d) {
				gpl.add(d);
				pre = d;
			}
			points = (GridPt[])gpl.toArray(new GridPt[0]);
		}
	}

	/**
	 * 反時計回りのときtrue。
	 * この関数は、先頭の３頂点の回転で調べられる。  
	 */
	public boolean isCounterClockwise()
	{
		// Twice the signed area of corners 0, 1 and 2; e.g. (0,0),(1,0),(0,1) gives 1*1-0*0=1, so
		// true. Collinear corners give zero and return false, and fewer than three corners throw
		// ArrayIndexOutOfBoundsException.
		double TDarea = this.cross(points[1].x - points[0].x,
								   points[1].y - points[0].y,
								   points[2].x - points[0].x,
								   points[2].y - points[0].y);
		if(TDarea > 0 ) {
			return true;
		} else {
			return false;
		}
	}

	/* 2次元のクロス積のｚ成分 */
	private double cross(double x2, double y2, double x3, double y3)
	{
		double vec3_zComponent = x2*y3 - y2*x3;
		return vec3_zComponent;
	}

	/* (非 Javadoc)
	 * @see jp.lanlanex.xml.serialize.XsSerializable#read(jp.lanlanex.xml.serialize.XsReader, org.jdom.Element)
	 */
	public void read(XsReader reader, Element elem)
		throws XmlSerializeException
	{
		this.points = (GridPt[])reader.readObject(elem, "pt");
	}

	/* (非 Javadoc)
	 * @see jp.lanlanex.xml.serialize.XsSerializable#write(jp.lanlanex.xml.serialize.XsWriter, org.jdom.Element)
	 */
	public void write(XsWriter writer, Element elem)
		throws XmlSerializeException
	{
		writer.writeObject(elem, "pt", this.points);
	}
}
