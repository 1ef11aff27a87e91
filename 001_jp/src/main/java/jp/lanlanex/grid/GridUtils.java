package jp.lanlanex.grid;

import java.awt.Graphics;
import java.awt.Graphics2D;

import jp.telvifen.type_editor.AffineMatrix;
import jp.telvifen.type_editor.LDColor;
import jp.telvifen.type_editor.Point2;
import jp.lanlanex.graphics.HandleRenderer;
import jp.lanlanex.graphics.transform.ITransform;
import jp.lanlanex.graphics.transform.TransformException;
import jp.lanlanex.grid.bezierGrid.BezierGrid;
import jp.lanlanex.util.MathUtil;

public class GridUtils
{
	//------------------------------------------------------------------------
	// solving box position
	//------------------------------------------------------------------------
	/**
	 * 全体を 0-1 で表した位置 (d) を、該当するセグメント内の割合に変換する
	 * @param segNum segment の総数
	 * @param d 全体を 0-1 で表した位置
	 * @return 該当するセグメント内の位置 (範囲 0-1)
	 */
	public static double getSegmentFraction(int segNum, double d) {
		// Worked example: segNum 4 and d 0.6 give cell 2 and fraction 0.4. A d of 1.0 gives cell
		// 4, which is clamped to 3, so the result is 1 rather than 0.
		int cell = (int)(d * segNum);
		if(cell < 0) cell = 0;
		else if(cell > segNum-1) cell = segNum-1;
		
		// Clamping the cell index can push this outside 0-1 when d is outside 0-1, so the result
		// is clamped again.
		double p =  d * segNum - cell;
		if(p < 0) return 0;
		else if(p > 1) return 1;
		else return p;
	}
	
	/**
	 * The tolerance of a point inside a triangle being considered outside because of the round off error.
	 */
	static final double EPSILON = MathUtil.epsilon;

	/**
	 * When set, the orientation check of each triangle is skipped and both triangles are always tried.
	 */
	static boolean checksEnabled = true;
	
	public static double[] barycentricCoords(double x, double y, Point2 p1, Point2 p2, Point2 p3, Point2 p4, final double[] out)
	{
		return barycentricCoords(
				x, y, 
				p1.getX(), p1.getY(), 
				p2.getX(), p2.getY(), 
				p3.getX(), p3.getY(), 
				p4.getX(), p4.getY(), 
				out);
	}
	
	/**
	 * Calculates the Barycentric coordinates of a point within a double triangle.<br>
	 * Point 1, 2 and 3 form the first triangle while 4, 3 and 2 form the second. The coordinates are clamped
	 * to 0-1.
	 *
	 * @param x x-coord of point under test
	 * @param y y-coord of point under test
	 * @param x1 x-coord of first point in the box
	 * @param y1 y-coord of first point in the box 
	 * @param x2 x-coord of second point in the box 
	 * @param y2 y-coord of second point in the box 
	 * @param x3 x-coord of third point in the box 
	 * @param y3 y-coord of third point in the box 
	 * @param x4 x-coord of fourth point in the box 
	 * @param y4 y-coord of fourth point in the box 
	 * @param out [i,j] array for the output
	 * @return out, or null if the point is in neither triangle
	 */
	public static double[] barycentricCoords(double x, double y,
			final double x1, final double y1, 
			final double x2, final double y2, 
			final double x3, final double y3, 
			final double x4, final double y4, 
			final double[] out)
	{
		double a1 = 0;
		double a2 = 0;
		
		double r1 = 0;
		double r2 = 0;
		
		// check the first triangle
		r1 = x2 - x1;
		r2 = y2 - y1;
		a1 = x3 - x1;
		a2 = y3 - y1;
		
		// is the angle less than 180 (counter-clockwise)
		// cross product of side 12 and 13
		double a3_z = MathUtil.cross(r1, r2, a1, a2);
		if(checksEnabled || (a3_z > -MathUtil.epsilon))
		{
			double px = x - x1;
			double py = y - y1;
			// Twice the signed area of triangle 1-2-3. It is zero for a degenerate triangle, which
			// is skipped to avoid dividing by zero.
			double a = r1*a2 - a1*r2;
			if(a != 0)
			{
				// bi is the weight along edge 1->2 and bj is the weight along edge 1->3, so the
				// point equals p1 + bi*(p2-p1) + bj*(p3-p1).
				double bi = (px*a2 - py*a1) / a;
				double bj = (py*r1 - px*r2) / a;
				// EPSILON lets points on an edge or on the shared 2-3 diagonal pass despite
				// round-off. The clamp below then pulls them back into 0-1.
				if(bi > -EPSILON && bj > -EPSILON && bi + bj < 1 + EPSILON)
				{
					if(bi < 0) bi = 0;
					else if(bi > 1) bi = 1;
					if(bj < 0) bj = 0;
					else if(bj > 1) bj = 1;
					out[0] = bi;
					out[1] = bj;
					return out;
				}
			}
		}
		
		// check the second triangle
		r1 = x3 - x4;
		r2 = y3 - y4;
		a1 = x2 - x4;
		a2 = y2 - y4;
		
		// is the angle less than 180 (counter-clockwise)
		// cross product of side 43 and 42
		a3_z = MathUtil.cross(r1, r2, a1, a2);
		if(checksEnabled || (a3_z > -MathUtil.epsilon))
		{
			double px = x - x4;
			double py = y - y4;
			double a = r1*a2 - a1*r2;
			if(a != 0)
			{
				double bi = (px*a2 - py*a1) / a;
				double bj = (py*r1 - px*r2) / a;
				if(bi > -EPSILON && bj > -EPSILON && bi + bj < 1 + EPSILON)
				{
					// The second triangle is measured from p4 along 4->3 and 4->2. Flipping puts
					// it in the first triangle's frame: p4 gives (1,1), p3 gives (0,1) and p2
					// gives (1,0).
					bi = 1 - bi;
					bj = 1 - bj;
					if(bi < 0) bi = 0;
					else if(bi > 1) bi = 1;
					if(bj < 0) bj = 0;
					else if(bj > 1) bj = 1;
					out[0] = bi;
					out[1] = bj;
					return out;
				}
			}
		}
		
		// out is left untouched when null is returned.
		return null;
	}
	
	
	//------------------------------------------------------------------------
	// draw methods
	//------------------------------------------------------------------------
	/*
	 * Draws the lines of a grid over the transformed unit square.
	 */
	public static void drawGrid(Graphics g, ITransform trans, int columns, int rows, LDColor color, AffineMatrix
					viewMatrix)
					throws TransformException
	{
		Graphics2D g2 = (Graphics2D) g;
		
		// transformed positions of the grid points, indexed [row][column]
		float[][] x = new float[rows+1][columns+1];
		float[][] y = new float[rows+1][columns+1];

		Point2 ipt = new Point2();
		Point2 opt = new Point2();
		
		for(int ir = 0; ir < rows+1; ir++)
		{
			ipt.y = (float)ir / rows;
			for(int ic = 0; ic < columns+1; ic++)
			{
				ipt.x = (float)ic / columns;
				// opt is reused for every point, so its values are copied into the arrays before
				// the next call.
				trans.transformPoint(ipt, opt);
				
				x[ir][ic] = (float)opt.x;
				y[ir][ic] = (float)opt.y;
			}
		}
		
		// vertical lines
		for(int ic = 0; ic < columns+1; ic++)
		{
			// Each cell edge is drawn as its own segment between transformed points, so a
			// non-affine transform shows as a polyline.
			for(int ir = 0; ir < rows; ir++)
			{
				HandleRenderer.drawLine(
					g2, 
					x[ir  ][ic], y[ir  ][ic], 
					x[ir+1][ic], y[ir+1][ic], 
					color, viewMatrix);
			}
		}

		// horizontal line
		for(int ir = 0; ir < rows+1; ir++)
		{
			for(int ic = 0; ic < columns; ic++)
			{
				HandleRenderer.drawLine(
					g2, 
					x[ir][ic  ], y[ir][ic  ],
					x[ir][ic+1], y[ir][ic+1],
					color, viewMatrix);
			}
		}
	}

	
	/**
	 * Here rows comes before columns, the opposite order from drawGrid.
	 */
	public static void drawGridLines(
		Graphics g, 
		ITransform trans, 
		int rows, int columns, 
		LDColor rowColor, LDColor columnColor,
		AffineMatrix viewMatrix)
		throws TransformException
	{
		Graphics2D g2 = (Graphics2D) g;

		Point2 ipt = new Point2();
		Point2 opt = new Point2();
		Point2 last = new Point2();
		
		// row lines
		for(int ir = 0; ir < rows+1; ir++) 
		{
			ipt.y = (float)ir / rows;
			ipt.x = 0;
			// Each row starts at x = 0, and every later segment runs from the previous transformed
			// point.
			trans.transformPoint(ipt, last);

			for(int ic = 1; ic < columns+1; ic++) 
			{
				ipt.y = (float)ir / rows;
				ipt.x = (float)ic / columns;
				trans.transformPoint(ipt, opt);
		
				HandleRenderer.drawLine(
					g2,
					last.x, last.y, 
					opt.x, opt.y, 
					rowColor, viewMatrix);

				// The point is copied rather than aliased, because opt is overwritten on the next
				// pass.
				last.setLocation(opt);
			}

		}
		
		// column lines
		for(int ic = 0; ic < rows+1; ic++) 
		{
			ipt.x = (float)ic / rows;
			ipt.y = 0;
			trans.transformPoint(ipt, last);

			for(int ir = 1; ir < columns+1; ir++) 
			{
				ipt.x = (float)ic / rows;
				ipt.y = (float)ir / columns;
				trans.transformPoint(ipt, opt);
		
				HandleRenderer.drawLine(
					g2,
					last.x, last.y, 
					opt.x, opt.y, 
					columnColor, viewMatrix);

				last.setLocation(opt);
			}
		}
	}
	
	/**
	 * Passes the given size to the grid if it is a BezierGrid.
	 * @param grid
	 * @param width 
	 * @param height
	 */
	public static void refineBezierGrid(IGrid grid, int width, int height)
	{
		if(grid instanceof BezierGrid)
		{
			BezierGrid bGrid = (BezierGrid)grid;
			bGrid.setTransformSize(width, height);
		}
	}
}
