package jp.lanlanex.grid.bezierGrid;

import jp.lanlanex.graphics.CircleSolver;
import jp.lanlanex.graphics.ProjectionMath;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsSerializable;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

/**
 * A box of four points in a Bezier grid. It is not necessarily rectangular.
 */
public class BezierBox implements XsSerializable
{
	public BezierPt northWest; 
	public BezierPt northEast;
	public BezierPt southWest;
	public BezierPt southEast;
	
	double offset = 0;
	
	public static BezierBox fromGrid(BezierGrid grid, int Hcolumn, int gRow)
	{
		BezierPt[][] points = grid.getPoints();
		BezierBox box = new BezierBox();
		// The points array is indexed [column][row], so Hcolumn+1 and gRow+1 must both be valid
		// indices. The box shares the grid's BezierPt objects rather than copies.
		box.northWest = points[Hcolumn  ][gRow  ];
		box.northEast = points[Hcolumn+1][gRow  ];
		box.southWest = points[Hcolumn  ][gRow+1];
		box.southEast = points[Hcolumn+1][gRow+1];
		return box;
	}
	
	public double[] getSize()
	{
		// The array holds width first, then height.
		return new double[]{getWidth(), getHeight()};
	}
	
	public double getWidth()
	{
		// anchor distance of ab edge
		double abHeight = CircleSolver.distance(northWest.anchor, northEast.anchor);

		// anchor distance of cd edge
		double cdHeight = CircleSolver.distance(southWest.anchor, southEast.anchor);
		
		// the control side of ab edge
		double abProj = ProjectionMath.project(
				northWest.anchor, northWest.rightHandle,
				northEast.leftHandle, northEast.anchor);
		
		// the control side of cd edge
		double cdProj = ProjectionMath.project(
				southWest.anchor, southWest.rightHandle,
				southEast.leftHandle, southEast.anchor);
		
		// The larger of the two opposite edges' projection-to-anchor-distance ratios is used.
		// Coincident anchors divide by zero and give an infinite or NaN result.
		return Math.sqrt(Math.max((abProj / abHeight), (cdProj / cdHeight)));
	}
	
	
	public double getHeight()
	{
		// anchor distance of ac edge
		double acHeight = CircleSolver.distance(northWest.anchor, southWest.anchor);

		// anchor distance of bd edge
		double bdHeight = CircleSolver.distance(northEast.anchor, southEast.anchor);
		
		// the control side of ac edge
		double acProj = ProjectionMath.project(
				northWest.anchor, northWest.downHandle,
				southWest.upHandle, southWest.anchor);
		
		// the control side of bd edge
		double bdProj = ProjectionMath.project(
				northEast.anchor, northEast.downHandle,
				southEast.upHandle, southEast.anchor);
		
		return Math.sqrt(Math.max((acProj / acHeight), (bdProj / bdHeight)));
	}


	@Override
	public void read(XsReader reader, Element e) 
	{
		// These keys must match the ones used in write. offset is not read, so it keeps its
		// default.
		northWest = (BezierPt)reader.readObject(e, "nw");
		northEast = (BezierPt)reader.readObject(e, "ne");
		southWest = (BezierPt)reader.readObject(e, "sw");
		southEast = (BezierPt)reader.readObject(e, "se");
	}

	@Override
	public void write(XsWriter writer, Element e) 
	{
		writer.writeObject(e, "nw", northWest);
		writer.writeObject(e, "ne", northEast);
		writer.writeObject(e, "sw", southWest);
		writer.writeObject(e, "se", southEast);
	}

}
