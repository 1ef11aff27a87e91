/*
 * Holds a polygon as an ordered array of GridPt corners, built from a caller's array of at least
 * three points or from four corners with consecutive repeats dropped. isCounterClockwise reads
 * only the first three corners, and read and write pass the whole array through the XML serializer
 * as pt.
 */
package jp.lanlanex.grid.pointGrid;

import java.util.ArrayList;

import jp.lanlanex.util.DebugFlag;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsSerializable;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

/**
 * Polygon with GridPt corners.
 */
public class GridPolygon implements XsSerializable {
	GridPt[] points;

	public GridPolygon(GridPt[] points) {
		if (points == null || points.length < 3)
			throw new RuntimeException("Illegal state : " + points);
		this.points = points;
	}

	public GridPolygon(GridPt pt0, GridPt pt1, GridPt pt2, GridPt pt3) {
		if (DebugFlag.enabled) {
			if (pt0 == null)
				throw new RuntimeException("Illegal state");
			if (pt1 == null)
				throw new RuntimeException("Illegal state");
			if (pt2 == null)
				throw new RuntimeException("Illegal state");
			if (pt3 == null)
				throw new RuntimeException("Illegal state");
		}

		// consecutive identical points are added only once
		GridPt last = pt0;
		// Repeats are judged by reference, not by position, and pt3 is never compared back to pt0;
		// for corners a, b, b, c the list becomes [a, b, c].
		ArrayList q = new ArrayList();
		q.add(pt0);
		if (last != pt1) {
			q.add(pt1);
			last = pt1;
		}
		if (last != pt2) {
			q.add(pt2);
			last = pt2;
		}
		if (last != pt3) {
			q.add(pt3);
			last = pt3;
		}

		this.points = (GridPt[]) q.toArray(new GridPt[0]);
	}

	/**
	 * Sign of the cross product of the edges 0-1 and 0-2.
	 */
	public boolean isCounterClockwise() {
		// Positive when corner 2 lies left of the edge from 0 to 1: for (0,0), (1,0), (0,1) the
		// product is 1*1 - 0*0 = 1, giving true; collinear corners give 0 and so false.
		double v = cross(points[1].x - points[0].x, points[1].y - points[0].y, points[2].x - points[0].x,
				points[2].y - points[0].y);
		if (v > 0) {
			return true;
		} else
			return false;
	}

	private double cross(double x0, double y0, double x1, double y1) {
		return x0 * y1 - y0 * x1;
	}

	/*------------------------------------------------------------------------*/
	//
	// I/O
	//
	/*------------------------------------------------------------------------*/

	@Override
	public void read(XsReader reader, Element e) {
		points = (GridPt[]) reader.readObject(e, "pt");
	}

	@Override
	public void write(XsWriter writer, Element e) {
		writer.writeObject(e, "pt", points);
	}

}
