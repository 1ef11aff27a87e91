/*
 * Static geometry helpers for the editor's point, rectangle and shape types. They cover distances,
 * centers and corners, rectangle growth, bounding boxes of points, grids and shapes, and
 * point-in-region tests. They also convert between shapes and SVG-style path text, project a point
 * onto a line, and draw layered soft-edge fills. The distance helpers share one null policy: they
 * throw in developer mode and return Double.MAX_VALUE otherwise. The SVG parser relies on a
 * private tokenizer that splits the text into command and number tokens. fillExpandedLayers builds
 * the layer shapes, draws them and returns them so fillLayers can repaint them; the closing block
 * holds alternate names that delegate to the methods above.
 */
package jp.lanlanex.graphics;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Composite;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import jp.telvifen.type_editor.LDRect;
import jp.telvifen.type_editor.Region;
import jp.telvifen.type_editor.Point2;
import jp.telvifen.type_editor.Bounds;
import jp.telvifen.type_editor.AffineMatrix;
import jp.lanlanex.graphics.shape.Locatable;
import jp.lanlanex.graphics.shape.PathPoint;
import jp.lanlanex.graphics.geom.Positioned;
import jp.lanlanex.graphics.geom.Vector2d;
import jp.lanlanex.graphics.path.PathUtil;
import jp.lanlanex.ui.errors.CloneException;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.util.FontUtil;
import jp.lanlanex.util.PerfTimer;

public class CircleSolver
{
  static BufferedImage cachedImage = null;
  
  
  /**
   * 図形の重心位置を返す
   * @return	重心位置
   */
  public static Point2 centroid(Point2[] p)
  {
    // Takes the plain mean of the vertex coordinates, not an area-weighted centroid. It seeds the
    // sum from p[0], so an empty array fails there; e.g. (0,0),(4,0),(4,2) gives (8/3, 2/3).
    Point2 c = new Point2(p[0].x, p[0].y);
    for (int i = 1 ; i < p.length ; i++)
    {
      c.x += p[i].x;
      c.y += p[i].y;
    }
    c.x /= p.length;
    c.y /= p.length;
    return c;
  }


    /**
     * Euclidean distance between two Regions. A null argument throws in developer mode; otherwise
     * the method returns Double.MAX_VALUE, which compares as farther than any real distance.
     */
    public static double distance(Region p1,Region p2)
    {
    	if (p1 == null || p2 == null)
    	{
    		if(DebugUtil.isDeveloperMode())
    			throw new RuntimeException("Illegal State : " + p1 + " / " + p2);
    		else
    			return Double.MAX_VALUE;
    	}
    	
        //p1からp2への距離
        return Math.sqrt((p2.x-p1.x)*(p2.x-p1.x) + (p2.y-p1.y)*(p2.y-p1.y));
    }
    
    /**
     * Same null policy; swapping the points does not change the result because each difference is
     * squared.
     */
    public static double distance(Point2 p1,Region p2)
    {
    	if (p2 == null || p1 == null)
    	{
    		if(DebugUtil.isDeveloperMode())
    			throw new RuntimeException("Illegal State : " + p2 + " / " + p1);
    		else
    			return Double.MAX_VALUE;
    	}
    	
        //p1からp2への距離
        return Math.sqrt((p1.x-p2.x)*(p1.x-p2.x) + (p1.y-p2.y)*(p1.y-p2.y));
    }

    /**
     * Swaps the arguments to reuse the (Point2, Region) form and its null check.
     */
    public static double distance(Region p1,Point2 p2)
    {
        return distance(p2, p1);
    }

    /**
     * Skips the square root, so callers can compare against a squared tolerance at lower cost; a
     * null argument gives Double.MAX_VALUE outside developer mode.
     */
    public static double squaredDistance(Region p1,Point2 p2)
    {
    	if (p1 == null || p2 == null)
    	{
    		if(DebugUtil.isDeveloperMode())
    			throw new RuntimeException("Illegal State : " + p1 + " / " + p2);
    		else
    			return Double.MAX_VALUE;
    	}
    	
        //p1からp2への距離の二乗
        return (p2.x-p1.x)*(p2.x-p1.x) + (p2.y-p1.y)*(p2.y-p1.y);
    }

    public static double squaredDistance(Point2 p1,Region p2)
    {
    	if (p2 == null || p1 == null)
    	{
    		if(DebugUtil.isDeveloperMode())
    			throw new RuntimeException("Illegal State : " + p2 + " / " + p1);
    		else
    			return Double.MAX_VALUE;
    	}
    	
        //p1からp2への距離の二乗
        return (p1.x-p2.x)*(p1.x-p2.x) + (p1.y-p2.y)*(p1.y-p2.y);
    }

    /**
     * Accepts a java.awt.Point as the second point and follows the same squared form and null
     * policy as the overloads above.
     */
    public static double squaredDistance(Region p1,Point p2)
    {
    	if (p1 == null || p2 == null)
    	{
    		if(DebugUtil.isDeveloperMode())
    			throw new RuntimeException("Illegal State : " + p1 + " / " + p2);
    		else
    			return Double.MAX_VALUE;
    	}
    	//p1からp2への距離の二乗
    	return (p2.x-p1.x)*(p2.x-p1.x) + (p2.y-p1.y)*(p2.y-p1.y);
    }


    public static double distance(Point2 p1,Point2 p2)
    {
    	if (p2 == null || p1 == null)
    	{
    		if(DebugUtil.isDeveloperMode())
    			throw new RuntimeException("Illegal State : " + p2 + " / " + p1);
    		else
    			return Double.MAX_VALUE;
    	}
    	//p1からp2への距離
        return Math.sqrt((p1.x-p2.x)*(p1.x-p2.x) + (p1.y-p2.y)*(p1.y-p2.y));
    }
    
    /**
     * Squared form of the Point2 distance; for (0,0) and (3,4) it gives 25 where distance gives 5.
     */
    public static double squaredDistance(Point2 p1,Point2 p2)
    {
    	if (p2 == null || p1 == null)
    	{
    		if(DebugUtil.isDeveloperMode())
    			throw new RuntimeException("Illegal State : " + p2 + " / " + p1);
    		else
    			return Double.MAX_VALUE;
    	}
    	
        //p1からp2への距離の二乗
        return (p1.x-p2.x)*(p1.x-p2.x) + (p1.y-p2.y)*(p1.y-p2.y);
    }

  /**
   * 領域の中点を返す
   * @param r	領域
   * @return 領域の中心点
   */
  public static Point2 center(Bounds r)
  {
    // A null rectangle gives null rather than an exception; dividing by 2. keeps half sizes
    // fractional, e.g. x=1, width=5 gives center x 3.5.
    if (r == null) return null;
    return new Point2(r.x + r.width / 2., r.y + r.height / 2.);
  }
  
  /**
   * 領域の4つの頂点を返す
   * @param r 領域
   * @return	頂点のリスト
   */
  public static Point2[] corners(Bounds r)
  {
    // Corners in the order (x,y), (x+w,y), (x+w,y+h), (x,y+h).
    return new Point2[]
        {
        new Point2(r.x, r.y)
        ,new Point2(r.x+r.width, r.y)
        ,new Point2(r.x+r.width, r.y+r.height)
        ,new Point2(r.x, r.y+r.height)
        };
  }

  public static Rectangle inflate(Rectangle rect,int g)
  {
    // Grows every side by g, so width and height each gain 2g and a negative g shrinks; e.g.
    // (10,10,20,20) with g=3 becomes (7,7,26,26).
    return new Rectangle(rect.x-g, rect.y-g, rect.width+g*2, rect.height+g*2);
  }

  public static Rectangle2D inflate(Rectangle2D rect,double g)
  {
    return new Rectangle2D.Double(
        rect.getX() - g
        ,rect.getY() - g
        ,rect.getWidth()  + g * 2
        ,rect.getHeight() + g * 2);
  }

  public static Bounds inflate(Bounds rect,double g)
  {
  	return new Bounds(
				  rect.getX() - g
				  ,rect.getY() - g
				  ,rect.getWidth()  + g * 2
				  ,rect.getHeight() + g * 2);
  }
  
  /**
   * Separate margins: xg moves the left and right edges and yg moves the top and bottom edges.
   */
  public static Bounds inflate(Bounds rect,double xg,double yg)
  {
  	return new Bounds(
				  rect.getX() - xg
				  ,rect.getY() - yg
				  ,rect.getWidth()  + xg * 2
				  ,rect.getHeight() + yg * 2);
  }
  
  /**
   * グリッドからバウンディングボックスを求める
   */
  public static Bounds boundsOfGrid(Positioned[][] grid)
  {
  	// The grid is read as grid[x][y]; grid[0] must exist, so an empty outer array throws.
  	int xcount = grid.length;
  	int ycount = grid[0].length;
  	
  	Bounds bounds = null;
  	
  	for (int i=0;i<ycount;i++)
  	{
  		for (int j=0;j<xcount;j++)
  		{
  			Bounds rect = grid[j][i].getBounds();
  			// Cells that report no bounds are skipped; if every cell reports none, the result
  			// stays null.
  			if (rect == null) continue;
  			
  			if (bounds == null)
  			{
  				// The first non-null cell is copied into a fresh Bounds, so the running result is
  				// a separate object from that cell's bounds.
  				bounds = new Bounds();
  			
  				bounds.setRect(rect);
  			}
  			else
  			{
  				Bounds.unionInto(bounds, rect, bounds);
  			}
  		}
  	}
  	
  	return bounds;
  }

    public static Bounds toBounds(Shape s)
    {
	if(s == null)
	    return null;

	// Uses the double-precision getBounds2D box rather than the int getBounds box.
	Bounds r = new Bounds(s.getBounds2D());
	
	return r;
    }

  public static Bounds unionBounds(Shape[] shapes)
  {
    // A null array gives null and an empty array gives a zero-size Bounds at the origin; an array
    // holding only null shapes still gives null.
    if(shapes == null)
      return null;
    
    if(shapes.length == 0)
    {
    	return new Bounds(0.0,0.0,0.0,0.0);
    }
    
    Bounds ret = null;
    for (int i=0; i < shapes.length; i++)
    {
      Shape s = shapes[i];
      
      if (s == null) continue;
      
      if (ret == null)
      {
	ret = new Bounds(s.getBounds2D());
      }
      else
      {
	// Each further non-null shape grows ret to cover its box.
	ret.add(s.getBounds2D());
      }
    }
    
    return ret;
  }

  public static LDRect unionRects(LDRect[] rects)
  {
    // A null array gives null; max edges are cast to int, e.g. (0,0,4,4) and (2,-1,5,3) give
    // (0,-1,7,5).
    if(rects == null)
      return null;
    
    int l = Integer.MAX_VALUE;
    int t = Integer.MAX_VALUE;
    
    int r = Integer.MIN_VALUE;
    int b = Integer.MIN_VALUE;
    
    for(int i=0;i<rects.length;i++)
    {
      if(l > rects[i].x) l = rects[i].x;
      if(t > rects[i].y) t = rects[i].y;

      if(r < rects[i].getMaxX()) r = (int)rects[i].getMaxX();
      if(b < rects[i].getMaxY()) b = (int)rects[i].getMaxY();
    }
    
    return new LDRect(l,t,r-l,b-t);
  }

  /**
   * 点群からバウンディングボックスを求める
   */
  public static Bounds boundsOfPoints(Point2[] points)
  {
  	// Null points are skipped; the first non-null point seeds a zero-size box, and an array with
  	// none gives null.
  	Bounds bounds = null;
  	for (int i=0;i<points.length;i++)
  	{
  		Point2 p = points[i];
  		if(p == null) continue;
  		
  		if (bounds == null)
  		{
  			bounds = new Bounds(p.x,p.y,0,0);
  		}

  		bounds.includePoint(p);
  	}
  	
  	return bounds;
  }

  /**
   * 制御点群からバウンディングボックスを求める
   */
  public static Bounds boundsOfEditPoints(Locatable[] points)
  {
  	// A null or empty array gives null, and so does an array whose entries are all null.
  	if (points == null || points.length == 0) return null;
  	Bounds bounds = null;
  	for (int i=0;i<points.length;i++)
  	{
  		if (points[i] == null) continue;
  		
  		if (bounds == null)
  		{
  			bounds = new Bounds(points[i].getX(),points[i].getY(),0,0);
  		}

  		bounds.add(points[i].getX(),points[i].getY());
  	}
  	
  	return bounds;
  }

  /**
   * ２頂点から、両者を結ぶ矩形を返す
   */
  public static Bounds rectFromCorners(Point2 p1,Point2 p2)
  {
  	// Orders any two opposite corners into a box with non-negative size; e.g. (5,2) and (1,8) give
  	// x=1, y=2, width 4, height 6.
  	double right = p1.x;
  	double bottom = p1.y;
  	double left = p1.x;
  	double top = p1.y;

	  if (right < p2.x) right = p2.x;
	  if (bottom < p2.y) bottom = p2.y;
	  if (left > p2.x) left = p2.x;
	  if (top > p2.y) top  = p2.y;
	  
	  return new Bounds(left,top,right-left,bottom-top);
  }
  
  public static LDRect rectFromCorners(Region p1,Region p2)
  {
  	// Integer form for Regions with the same normalisation; width and height are exact int
  	// differences.
  	int right = p1.x;
  	int bottom = p1.y;
  	int left = p1.x;
  	int top = p1.y;

	  if (right < p2.x) right = p2.x;
	  if (bottom < p2.y) bottom = p2.y;
	  if (left > p2.x) left = p2.x;
	  if (top > p2.y) top  = p2.y;
	  
	  return new LDRect(left,top,right-left,bottom-top);
  }
  
  /**
   * ４頂点のバウンドを返す
   * @param p1	頂点
   * @param p2	頂点
   * @param p3	頂点
   * @param p4	頂点
   * @param dst	バウンド
   */
  public static void fillBounds(Point2 p1,Point2 p2,Point2 p3,Point2 p4,Bounds dst)
  {
  	// Takes the min and max over four points and writes them into dst's fields; no object is
  	// created, so dst must be non-null.
  	double right = p1.x;
  	double bottom = p1.y;
  	double left = p1.x;
  	double top = p1.y;
	  if (right < p2.x) right = p2.x;
	  if (right < p3.x) right = p3.x;
	  if (right < p4.x) right = p4.x;
  	
	  if (bottom < p2.y) bottom = p2.y;
	  if (bottom < p3.y) bottom = p3.y;
	  if (bottom < p4.y) bottom = p4.y;
  	
	  if (left > p2.x) left = p2.x;
	  if (left > p3.x) left = p3.x;
	  if (left > p4.x) left = p4.x;
  	
	  if (top > p2.y) top  = p2.y;
	  if (top > p3.y) top  = p3.y;
	  if (top > p4.y) top  = p4.y;
	  
	  dst.x = left;dst.y=top;
	  dst.width = right-left;dst.height=bottom-top;
  }

  public static Bounds transformBounds(Bounds shape, AffineMatrix trans)
  {
  	// Transforms the four corners in place, then boxes them. A rotated rectangle therefore yields
  	// the axis-aligned box around it; e.g. a 10x10 square turned 45 degrees gives about 14.14 x
  	// 14.14.
  	Point2[] src = corners(shape);
  	trans.transformPoints(src, 0, src, 0, 4);
  	return boundsOfPoints(src);
  }

  public static boolean containsPoint(Bounds bounds, double x, double y, double threshold)
  {
    // Uses strict inequalities, with the threshold extending each side; e.g. x=0, width=10,
    // threshold=2 accepts x in (-2,12) but not either end.
    if (bounds.x-threshold < x && x < bounds.x+bounds.width+threshold
    &&  bounds.y-threshold < y && y < bounds.y+bounds.height+threshold)
    {
    	return true;
    }

    return false;
  }

  /**
   * 点(x1,y1)が3点(x2,y2),(x3,y3),(x4,y4)からなる三角形の内部にあるかどうかを返す
   */
  public static boolean segmentsIntersect(float x1,float y1,float x2,float y2,float x3,float y3,float x4,float y4)
  {
  	// a, b and c are the cross products of the point against edges 2-3, 3-4 and 4-2. The result is
  	// true only when all three share a strict sign, so a point on an edge returns false. E.g.
  	// (1,1) against (0,0),(4,0),(0,4) gives a=-4, b=-8, c=-4, which is true.
  	float a = (x1-x2)*(y3-y2) - (y1-y2)*(x3-x2);
  	float b = (x1-x3)*(y4-y3) - (y1-y3)*(x4-x3);

  	if (a > 0 && b > 0 || a < 0 && b < 0)
  	{
  		float c = (x1-x4)*(y2-y4) - (y1-y4)*(x2-x4);
  		
  		if (a > 0 && c > 0 || a < 0 && c < 0)
  		{
  			return true;
  		}
      else
      {
      	return false;
      }
    }
    
    return false;
  }

    /**
     * Declared to throw Exception; textToShape below wraps checked failures in RuntimeException.
     */
    public static Shape textOutline(Font f,String text,Bounds dest) throws Exception
    {
	return FontUtil.createTextShapeWithRetry(f,text,dest);
    }

  /**
   * Shapeをgeneral pathで表現しなおす
   * @param shape
   * @return	general path
   */
  public static Shape toGeneralPath(Shape shape)
  {
  	// Copies the path segment by segment with the source winding rule, so the result is a
  	// GeneralPath whatever class the input shape has.
  	PathIterator pit = shape.getPathIterator(null);
  	
  	GeneralPath path = new GeneralPath(pit.getWindingRule());
  	
  	// Six floats hold the most any segment returns: three points for SEG_CUBICTO.
  	float[] coord = new float[6];
  	
  	while(!pit.isDone())
  	{
  		int ptType = pit.currentSegment(coord);
  		switch(ptType)
  		{
  		case PathIterator.SEG_MOVETO:
  			path.moveTo(coord[0],coord[1]);
  			break;
  			
  		case PathIterator.SEG_LINETO:
  			path.lineTo(coord[0],coord[1]);
  			break;
  			
  		case PathIterator.SEG_QUADTO:
  			path.quadTo(coord[0],coord[1],coord[2],coord[3]);
  			break;
  			
  		case PathIterator.SEG_CUBICTO:
  			path.curveTo(coord[0],coord[1],coord[2],coord[3],coord[4],coord[5]);
  			break;
  			
  		case PathIterator.SEG_CLOSE:
  			path.closePath();
  			break;
  		}

  			pit.next();
  	}
  	
  	return path;
  }
  


    //shapeをsvgのパス文字列に変換します
    public static String pathToString(Shape shape)
    {
	// Writes commands M, L, Q, C and Z with absolute float coordinates, each followed by a space;
	// e.g. moveTo(0,0) then lineTo(1,2) gives "M 0.0,0.0 L 1.0,2.0".
	PathIterator pit = shape.getPathIterator(null);
	
	StringBuffer path = new StringBuffer();
	
	float[] coord = new float[6];
	
	while(!pit.isDone())
	{
	    int ptType = pit.currentSegment(coord);

	    switch(ptType)
	    {
		case PathIterator.SEG_MOVETO:
		    path.append("M " +coord[0]+","+coord[1]+" ");
		    break;
		
		case PathIterator.SEG_LINETO:
		    path.append("L " +coord[0]+","+coord[1]+" ");
		    break;
		
		case PathIterator.SEG_QUADTO:
		    path.append("Q " +coord[0]+","+coord[1]+","+coord[2]+","+coord[3]+" ");
		    break;
		
		case PathIterator.SEG_CUBICTO:
		    path.append("C " +coord[0]+","+coord[1]+","+coord[2]+","+coord[3]+","+coord[4]+","+coord[5]+" ");
		    break;
		
		case PathIterator.SEG_CLOSE:
		    path.append("Z ");
		    break;
	    }
	    
	    pit.next();
	}


	// Drops the trailing space; a path with no segments gives an empty string.
	if(path.length() > 0)
	    return path.substring(0,path.length()-1);
	else
	    return "";
	
    }



    //pathString(svgのパス文字列)＞＞＞＞Shape
    public static Shape parseSvgPath(String pathString)
    {
	// Each command consumes exactly one coordinate set. A number left where a command is expected
	// therefore reaches the final else and throws. pos tracks the current point that lowercase
	// commands offset from, and start tracks the subpath start.
	GeneralPath path = new GeneralPath();

	PathTokenizer tok = new PathTokenizer(pathString);
	
	Point2 start = new Point2(0.0,0.0);
	Point2 pos = new Point2(0.0,0.0);
	Point2 control  = new Point2(0.0,0.0);
	Point2 control2 = new Point2(0.0,0.0);

	boolean lastIsCurve = false;

	final String M = "M";
	final String m = "m";

	final String L = "L";
	final String l = "l";

	final String H = "H";
	final String h = "h";

	final String V = "V";
	final String v = "v";

	final String Q = "Q";
	final String q = "q";
	
	final String C = "C";
	final String c = "c";
	
	final String S = "S";
	final String s = "s";
	
	final String Z = "Z";
	final String z = "z";
	
	while(tok.hasNext())
	{
	    // Interning lets the == tests below compare against the string literals by identity, since
	    // literals are interned too.
	    String type = tok.next().intern();

	    if(type == M || type == m)
	    {
		if(type == "M")
		    pos.setLocation(nextFloat(tok),nextFloat(tok));
		else
		    pos.setLocation(pos.x + nextFloat(tok),pos.y + nextFloat(tok));
		
		// Remembers the moveTo point so that Z can return pos to it.
		start.setLocation(pos.x,pos.y);

		path.moveTo((float)pos.x,(float)pos.y);
		lastIsCurve = false;
	    }
	    else if(type == H || type == h)
	    {
		if(type == "H")
		    pos.setLocation(nextFloat(tok),pos.y);
		else
		    pos.setLocation(pos.x + nextFloat(tok),pos.y);
		
		path.lineTo((float)pos.x,(float)pos.y);
		lastIsCurve = false;
		    
	    }
	    else if(type == V || type == v)
	    {
		if(type == "V")
		    pos.setLocation(pos.x,nextFloat(tok));
		else
		    pos.setLocation(pos.x,pos.y + nextFloat(tok));
		
		path.lineTo((float)pos.x,(float)pos.y);
		lastIsCurve = false;
	    }
	    else if(type == L || type == l)
	    {
		if(type == "L")
		    pos.setLocation(nextFloat(tok), nextFloat(tok));
		else
		    pos.setLocation(pos.x + nextFloat(tok), pos.y + nextFloat(tok));
		
		path.lineTo((float)pos.x, (float)pos.y);
		lastIsCurve = false;
	    }
	    else if(type == Z || type == z)
	    {
		// After Z the current point returns to the subpath start, so a following relative command
		// is measured from there.
		pos.setLocation(start);
		
		path.closePath();
		lastIsCurve = false;
	    }
	    else if(type == C || type == c)
	    {
		if(type == "C")
		{
		    control.setLocation(nextFloat(tok),nextFloat(tok));
		    control2.setLocation(nextFloat(tok),nextFloat(tok));
		    pos.setLocation(nextFloat(tok),nextFloat(tok));
		}
		else
		{
		    // All three relative points are offsets from the point before this command, because
		    // pos is updated only on the last of the three lines.
		    control.setLocation(pos.x + nextFloat(tok),pos.y + nextFloat(tok));
		    control2.setLocation(pos.x + nextFloat(tok),pos.y + nextFloat(tok));
		    pos.setLocation(pos.x + nextFloat(tok),pos.y + nextFloat(tok));
		}
		
		path.curveTo((float)control.x, (float)control.y,
			     (float)control2.x,(float)control2.y, 
			     (float)pos.x, (float)pos.y);
		
		lastIsCurve = true;
	    }
	    else if(type == S || type == s)
	    {
		// After a C or S, the first control point is the previous second control point reflected
		// through pos; e.g. pos (10,10) and control2 (8,6) give (12,14). Otherwise it is pos
		// itself.
		if(lastIsCurve)
		    control.setLocation(2.f*pos.x - control2.x , 2.f*pos.y - control2.y);
		else
		    control.setLocation(pos.x, pos.y);
		
		if(type == S)
		{
		    control2.setLocation(nextFloat(tok),nextFloat(tok));
		    pos.setLocation(nextFloat(tok), nextFloat(tok));
		}
		else
		{
		    // control2 is read relative to the old pos, before pos moves on the next line.
		    control2.setLocation(pos.x + nextFloat(tok), pos.y + nextFloat(tok));
		    pos.setLocation(pos.x + nextFloat(tok), pos.y + nextFloat(tok));
		}
		
		path.curveTo((float)control.x, (float)control.y,
			     (float)control2.x,(float)control2.y,
			     (float)pos.x, (float)pos.y);
		
		lastIsCurve = true;
	    }
	    else if(type == Q || type == q)
	    {
		if(type == Q)
		{
		    control.setLocation(nextFloat(tok), nextFloat(tok));
		    pos.setLocation(nextFloat(tok), nextFloat(tok));
			
		}
		else
		{
		    control.setLocation(pos.x + nextFloat(tok), pos.y + nextFloat(tok));
		    pos.setLocation(pos.x + nextFloat(tok), pos.y + nextFloat(tok));
		}

		path.quadTo((float)control.x,(float)control.y,(float)pos.x,(float)pos.y);
		// Q clears lastIsCurve, so an S right after a Q takes pos as its first control point
		// instead of reflecting the quadratic control.
		lastIsCurve = false;
	    }
	    else
	    {
		// Unknown letters end parsing here, and the message includes the whole path text.
		throw new IllegalArgumentException("Not supported type : " + type + "\n" + "----------------------\n" + pathString + "\n" + "----------------------\n");
	    }
	}


	return path;
    }


    private static float nextFloat(PathTokenizer tok) throws NumberFormatException
    {
	// Once input runs out, tok.next() returns null and Float.parseFloat throws
	// NullPointerException; malformed text throws NumberFormatException.
	return Float.parseFloat(tok.next());
    }


    /**
     * SVGパス文字列をコマンドと数値のトークンに分割する
     */
    private static class PathTokenizer
    {
	/**
	 * chars is the input and i is the scan position; token is the lookahead that next() hands out,
	 * and it is null once the input is used up.
	 */
	char[] chars;
	int i = 0;

	String token;
	final String separators = " \t\n\r\f,";


	PathTokenizer(String pathStr)
	{
	    chars = pathStr.toCharArray();

	    // Reads the first token ahead so that hasNext answers correctly before any call to next.
	    advance();
	}

	public boolean hasNext()
	{
	    if(token != null)
		return true;
	    else
		return false;
	}


	public String next()
	{
	    // Returns the lookahead and reads the following token, so an unreadable character throws
	    // during the call that precedes it.
	    String ret = token;
	    advance();
	    return ret;
	}


	private void advance()
	{
	    //空白文字と区切り文字はとばす
	    while( ( i < chars.length ) && (separators.indexOf(chars[i]) >= 0) )
		i++;
	    
	    //最後までいっちゃいました
	    if( i == chars.length)
	    {
		token = null;
		return;
	    }

	    char c  = chars[i];
	    int start = i;

	    i++;
	    //アルファベットだった 
	    if(isAlpha(c)) 
	    {
		// A run of letters forms one token, so adjacent letters such as "ML" become a single token
		// that the parser rejects. Commands need a number or a separator between them.
		while( (i < chars.length) && isAlpha(chars[i]) )
		    i++;

		token = new String(chars,start, i-start);
		return;
	    }
	    //数値だった 
	    else if(isNumberChar(c)  || c == '-') 
	    {
		// A '-' ends the number unless it follows E or e. So "10-5" splits into "10" and "-5",
		// while "1e-3" stays whole.
		while( (i < chars.length) && isNumberChar(chars[i]) && !(chars[i] == '-' && chars[i-1] != 'E' && chars[i-1] != 'e') )
		    i++;

		token = new String(chars,start, i-start);
		return;
	    }
	    else
	    {
		// Any other character, such as '+' or '#', throws.
		throw new RuntimeException(" Not Implemented  char : " +c);
	    }
	}


	boolean isAlpha(char c)
	{
	    if(('a' <= c && c <= 'z')||('A' <= c && c <= 'Z'))
		return true;

	    return false;
	}

	boolean isNumberChar(char c)
	{
	    if(('0' <= c && c <= '9') 
	       || c == '.' 
	       || c == '-' 
	       || c == 'E'
	       || c == 'e') 
		return true;
	    else
		return false;
	}
    
    }
    
    /**
     * パスと点の当たり判定を行う
     */
    public static PathPoint hitTest(Shape path, Point2 mousePoint, double threshold, AffineMatrix pathTrans, double[] outerProductSign)
    {
    	// Delegates to PathPoint.findClosest with the same arguments.
    	return PathPoint.findClosest(path, mousePoint, threshold, pathTrans, outerProductSign);
    }
    

  /**
   * AB線分へのC点からの垂線とAB線分、及びAB線分との距離を返す
   * @param a	A点
   * @param b	B点
   * @param c	C点
   * @return	double配列だと左から、交点へのt、C点への距離、交点座標x、交点座標y
   */
	public static double[] intersectionParams(Point2 a, Point2 b, Point2 c)
  {
  	// Projects c onto line a-b by solving a + t*ab + s*d = c, where d is a unit normal. t is the
  	// position along ab (0 at a, 1 at b) and is not clamped; |s| is the perpendicular distance. If
  	// a equals b the method returns null. E.g. a(0,0), b(10,0), c(3,4) give t=0.3, dist 4 and foot
  	// (3,0).
  	Vector2d ab = new Vector2d(a,b);
  	if(ab.x == 0 && ab.y == 0) return null;
  	
  	Vector2d d = ab.perpendicular().normalize();

    //交点へのt
    double t = (d.x*(c.y-a.y) - d.y*(c.x-a.x))/(ab.y*d.x - ab.x*d.y);
    
    //距離
   double dist;
   // Divides by whichever component of d is non-zero; d is a unit vector, so both cannot be zero.
   if (d.x == 0)
   {
   	dist = (c.y-a.y-t*ab.y)/d.y;
   }
   else
   {
   	dist = (c.x-a.x-t*ab.x)/d.x;
   }
    
    double cx = a.x + ab.x*t;
    double cy = a.y + ab.y*t;
    
    // The sign of the distance depends on which side c lies and on d's direction, so only its size
    // is kept.
    if (dist < 0) dist = -dist;
    
    return new double[]{t,dist,cx,cy};
  }


  public static Point2 cloneOrNull(Point2 src) throws CloneException
  {
  	// Uses the object's own copy(); null passes through as null.
  	return((src != null ) ? src.copy() : null);
  }
  
  public static Bounds cloneOrNull(Bounds src) throws CloneException
  {
  	return (src != null ) ? src.copy() : null;
  }

  /**
   * 図形と、その外形から段階的に縮めた図形を重ねて塗りつぶす
   * @return	ベースの図形と段階的に縮めた図形の配列
   */
  public static Shape[] fillExpandedLayers(Graphics2D g, Shape shape, int layers, float edgeWidth)
  {
    // Layer 0 is the whole shape and layer i is the shape shrunk by half of edgeWidth*i/layers.
    // Each alpha is chosen so that the stacked coverage after layer i equals a*(i+1)/(layers+1),
    // and the innermost region ends at the graphics alpha a.
    final float a = GraphicsUtil.getAlpha(g);
    
    final Composite oldComposite = g.getComposite();
    
    // The shapes are kept and returned so fillLayers can repaint them without repeating the costly
    // Area subtraction.
    Shape[] layerShapes = new Shape[layers+1];
    
    Shape ext;
    
    for (int i=0;i<layers+1;i++)
    {
    	if (i == 0)
    	{
    		ext = shape;
    	}
    	else
    	{
    		// With layers=0 only i=0 runs, so this division by layers is never reached and the
    		// shape is filled once at alpha a.
    		float edge = edgeWidth * i / layers;
    		
        PerfTimer.start("draw ext shape");
    		ext = shapeMinusStroke(shape, edge);
        PerfTimer.stop("draw ext shape");
    	}
    	
      PerfTimer.start("draw fill grad");
      
      layerShapes[i] = ext;
      
      float alpha;
    	if (i == 0)
    	{
    		alpha = a / (layers+1);
    	}
    	else
    	{
    		// Solves 1-(1-prev)(1-alpha) = a(i+1)/(layers+1) for SRC_OVER stacking. E.g. layers=2
    		// and a=0.9 give alphas 0.3, about 0.4286 and 0.75, for coverage 0.3, 0.6 and 0.9.
    		alpha = 1 - (1 - (a * (i+1) / (layers+1))) / (1 - (a * i / (layers+1)));
    	}

      g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,alpha));
        
      g.fill(ext);

      PerfTimer.stop("draw fill grad");
    }
    
    // Restores the caller's composite, which the loop replaced once per layer.
    g.setComposite(oldComposite);
    return layerShapes;
  }
  
  public static void fillLayers(Graphics2D g,Shape[] layerShapes, int layers, float edgeWidth)
  {
    // Requires exactly layers+1 shapes, as fillExpandedLayers returns; otherwise it throws in
    // developer mode and silently draws nothing outside it.
    if(layerShapes == null || layerShapes.length != layers + 1)
    {
      if(DebugUtil.isDeveloperMode())
	throw new RuntimeException("Illegal State : " + layerShapes);
      return;
    }


    final float a = GraphicsUtil.getAlpha(g);
    
    final Composite oldComposite = g.getComposite();
    
    for (int i=0;i<layers+1;i++)
    {
    	float alpha;
    	if (i == 0)
    	{
    		alpha = a / (layers+1);
    	}
    	else
    	{
    		// Same alpha sequence as fillExpandedLayers, so repainting gives the same coverage.
    		alpha = 1 - (1 - (a * (i+1) / (layers+1))) / (1 - (a * i / (layers+1)));
    	}

      g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,alpha));
        
      g.fill(layerShapes[i]);

      PerfTimer.stop("draw fill grad");
    }
    g.setComposite(oldComposite);
  }
  
  private static Shape shapeMinusStroke(Shape shape, float w)
  {
  	// The stroke is centered on the outline, so subtracting it removes a band w/2 wide inside;
  	// e.g. a 20x20 square with w=4 leaves 16x16.
  	Shape ext = new BasicStroke(w).createStrokedShape(shape);
  	
    Area ret = new Area(shape);
    ret.subtract(new Area(ext));
     
    return ret;
  }

  public static Point2[][] sampleGrid(Shape shape, double gridSize)
  {
  	return PathUtil.flatten(shape, gridSize);
  }

  /**
   * ポリゴンの外形線を滑らかにする（外形ラインを法線方向に移動し結果を返す）
   * @param p		滑らかにしたい座標の配列
   * @param dst	滑らかにした結果が返される配列
   * @param w		外形線の移動幅
   * @param thres	しきい値
   */
  public static void smoothPoints(Point2[] p,Point2[] dst,float w,float thres)
  {
	  PathUtil.offsetPolygon(p, dst, w, thres);
  }


    public static boolean isNear(Point2 a, Point2 b, double thresh)
    {
      // Uses an inclusive square window, not a circle; e.g. b at (a.x+thresh, a.y+thresh) counts
      // as near.
      if (a.x - thresh <= b.x && b.x <= a.x + thresh && a.y - thresh <= b.y && b.y <= a.y + thresh)
      {
      	return true;
      }

      return false;
    }
    

  public static Stroke dashedStroke(float weight, float dash, float space, float offset)
  {
  	// Butt caps and bevel joins; the pattern is dash on then space off, and offset shifts where
  	// the pattern starts.
  	return new BasicStroke(weight, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 0.0f, new float[] {dash, space}, offset);
  }

  //---- 呼び出し側の別名 ----

  public static Point2 copy(Point2 src)
  {
    // Copies with the constructor rather than copy(), so no checked exception is declared; null
    // passes through.
    return src == null ? null : new Point2(src);
  }

  public static Bounds copy(Bounds src)
  {
    return src == null ? null : new Bounds(src);
  }

  public static Shape copyShape(Shape src)
  {
    // Builds a new GeneralPath from src's geometry at call time.
    return src == null ? null : new GeneralPath(src);
  }

  /**
   * The alternate names from here on delegate to the methods above and share their null and
   * edge-case behavior.
   */
  public static Rectangle expand(Rectangle rect,int g)
  {
    return inflate(rect, g);
  }

  public static Rectangle2D expand(Rectangle2D rect,double g)
  {
    return inflate(rect, g);
  }

  public static Bounds expand(Bounds rect,double g)
  {
    return inflate(rect, g);
  }

  public static Bounds expand(Bounds rect,double xg,double yg)
  {
    return inflate(rect, xg, yg);
  }

  public static Bounds expandBounds(Bounds rect,double g)
  {
    return inflate(rect, g);
  }

  public static Bounds grow(Bounds rect,double g)
  {
    return inflate(rect, g);
  }

  public static Rectangle grow(Rectangle rect,int xg,int yg)
  {
    return new Rectangle(rect.x-xg, rect.y-yg, rect.width+xg*2, rect.height+yg*2);
  }

  public static Rectangle padRectangle(Rectangle rect,int xg,int yg)
  {
    return grow(rect, xg, yg);
  }

  public static Bounds resizeRect(Bounds rect,double xg,double yg)
  {
    return inflate(rect, xg, yg);
  }

  /**
   * 内側に g 縮めた矩形 (負の g は広げる)
   */
  public static Rectangle inset(Rectangle rect,int g)
  {
    // Negates g for inflate; e.g. (0,0,10,10) with g=2 becomes (2,2,6,6).
    return inflate(rect, -g);
  }

  /**
   * 距離の二乗 (DrawHandler の当たり判定は二乗した許容距離 squaredTolerance と比べる)
   */
  public static double distanceTo(Point2D p1,Point2D p2)
  {
    return p1.distanceSq(p2);
  }

  public static double solveRadius(Point2D p1,Point2D p2)
  {
    // Returns the plain Euclidean distance, unlike distanceTo, which returns the squared one.
    return p1.distance(p2);
  }

  public static double distanceSq(Point2D p1,Point2D p2)
  {
    return p1.distanceSq(p2);
  }

  public static double distanceSquared(Point2D p1,Point2D p2)
  {
    return p1.distanceSq(p2);
  }

  public static Point2 getCenter(Bounds r)
  {
    return center(r);
  }

  public static Point2[] toCorners(Bounds r)
  {
    return corners(r);
  }

  public static Point2[] getHandlePoints(Bounds r)
  {
    return corners(r);
  }

  public static LDRect boundsOf(LDRect[] rects)
  {
    return unionRects(rects);
  }

  public static LDRect union(LDRect[] rects)
  {
    return unionRects(rects);
  }

  public static Bounds boundsOf(Point2 p1,Point2 p2)
  {
    return rectFromCorners(p1, p2);
  }

  public static Bounds boundsOf(Positioned[][] grid)
  {
    return boundsOfGrid(grid);
  }

  public static Bounds gridBounds(Positioned[][] grid)
  {
    return boundsOfGrid(grid);
  }

  public static Bounds getBounds(Locatable[] points)
  {
    return boundsOfEditPoints(points);
  }

  public static Bounds getBounds(Shape s)
  {
    return toBounds(s);
  }

  public static double[] solve(Point2 a, Point2 b, Point2 c)
  {
    return intersectionParams(a, b, c);
  }

  public static void offsetPoints(Point2[] p,Point2[] dst,float w,float thres)
  {
    smoothPoints(p, dst, w, thres);
  }

  public static Point2[][] toPointLoops(Shape shape, double gridSize)
  {
    return sampleGrid(shape, gridSize);
  }

  public static Shape textToShape(Font f,String text,Bounds dest)
  {
    // Lets unchecked exceptions pass through unchanged and wraps checked ones, so callers need no
    // throws clause.
    try {
      return textOutline(f, text, dest);
    } catch (RuntimeException e) {
      throw e;
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  public static Stroke createStroke(float weight, float dash, float space, float offset)
  {
    return dashedStroke(weight, dash, space, offset);
  }

  public static Shape[] createGradientShapes(Graphics2D g, Shape shape, int layers, float edgeWidth)
  {
    return fillExpandedLayers(g, shape, layers, edgeWidth);
  }

  public static void applyGradient(Graphics2D g,Shape[] layerShapes, int layers, float edgeWidth)
  {
    fillLayers(g, layerShapes, layers, edgeWidth);
  }

  /**
   * 点 (px,py) が3点の三角形の内側 (辺上を含む) にあるか
   */
  public static boolean isInsideTriangle(float px, float py, float x1, float y1, float x2, float y2, float x3, float y3)
  {
    // d1, d2 and d3 give p's side of each edge. p is outside only when the signs are mixed, so
    // points on an edge or vertex count as inside. E.g. (1,1) in (0,0),(4,0),(0,4) gives 4, 8 and
    // 4.
    float d1 = (px - x2) * (y1 - y2) - (x1 - x2) * (py - y2);
    float d2 = (px - x3) * (y2 - y3) - (x2 - x3) * (py - y3);
    float d3 = (px - x1) * (y3 - y1) - (x3 - x1) * (py - y1);
    boolean neg = d1 < 0 || d2 < 0 || d3 < 0;
    boolean pos = d1 > 0 || d2 > 0 || d3 > 0;
    return !(neg && pos);
  }

  public static Bounds transform(Bounds shape, AffineMatrix trans)
  {
    return transformBounds(shape, trans);
  }

  public static Point2[] handlePoints(Bounds r)
  {
    return corners(r);
  }

  public static LDRect rectBetween(Region p1,Region p2)
  {
    return rectFromCorners(p1, p2);
  }

  public static LDRect toRect(Region p1,Region p2)
  {
    return rectFromCorners(p1, p2);
  }

  public static Bounds boundsBetween(Point2 p1,Point2 p2)
  {
    return rectFromCorners(p1, p2);
  }

  public static double distanceBetween(Point2D p1,Point2D p2)
  {
    return p1.distance(p2);
  }

  public static LDRect spanRect(Region p1,Region p2)
  {
    return rectFromCorners(p1, p2);
  }

  public static Bounds spanBounds(Point2 p1,Point2 p2)
  {
    return rectFromCorners(p1, p2);
  }

  /**
   * The int rectangle spanned by two points (coordinates truncated).
   */
  public static LDRect rectFromCorners2D(Point2D p1,Point2D p2)
  {
    // The casts truncate toward zero, e.g. (-1.7, 2.9) becomes (-1, 2).
    return rectFromCorners(new Region((int) p1.getX(), (int) p1.getY()), new Region((int) p2.getX(), (int) p2.getY()));
  }
}
