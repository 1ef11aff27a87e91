/*
 * Holds a grid of cols × rows cells as a flat array of interleaved x, y corner coordinates, stored
 * row by row with cols + 1 points per row. It maps between grid coordinates u, v in 0..1 and
 * positions. toGlobal splits each cell into two triangles along the diagonal from corner (i+1, j)
 * to corner (i, j+1) and interpolates linearly inside one of them; toLocal searches the cells for
 * one that contains the point. transform, setValue and read each end in reset, which drops the
 * cached bounds and stamps the time that isActive compares against.
 */
package jp.lanlanex.grid.bezierGrid;

import jp.telvifen.type_editor.Bounds;
import jp.telvifen.type_editor.Point2;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.graphics.shape.TransformablePoint;
import jp.lanlanex.graphics.transform.ITransform;
import jp.lanlanex.graphics.transform.TransformException;
import jp.lanlanex.grid.AbstractGrid;
import jp.lanlanex.grid.GridUtils;
import jp.lanlanex.grid.IGrid;
import jp.lanlanex.util.ArrayUtil;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

public class SimpleGrid extends AbstractGrid implements IGrid
{
    
    /**
     * Corner (i, j) has its x at points[2 * (i + j * (cols + 1))] and its y at the next index, so
     * the indexing needs 2 × (cols + 1) × (rows + 1) entries.
     */
    int cols, rows;
    double[] points;
    boolean dirty = true;
    /**
     * Holds the cached result of getBounds, which reset clears. The field is transient, so Java
     * serialization leaves it out.
     */
    transient Bounds bounds = null;
    long timestamp;
    
    public SimpleGrid()
    {
        
    }

    public SimpleGrid(int cols, int rows, double[] points)
    {
        this.cols   = cols;
        this.rows   = rows;
        this.points = points;
    }
            
    public void transform(ITransform tform) throws TransformException
    {
        // Transforms all points.length / 2 pairs in place, then resets so the bounds are
        // recomputed on next use.
        tform.transformCoords(points, 0, points, 0, points.length / 2);
        reset();
    }
    
        
    public int getCols()
    {
        return cols;
    }

    public int getRows()
    {
        return rows;
    }
        
                
    @Override
    public double[] toLocal(double globalX, double globalY, 
                                 double[] dest)
    {
        int pointCols = (cols + 1);
        
        if (!getBounds().contains(globalX, globalY))
            return null;
        
        for (int j = 0; j < rows; ++j)
        {
            for (int i = 0; i < cols; ++i)
            {                
                // Cells are tried row by row and the first cell that returns coordinates wins, so
                // a point on a shared edge maps through the earlier cell.
                double[] result = GridUtils.barycentricCoords
                (
                 globalX, globalY,
                 points[2 * ( i      + (j    *pointCols))    ],
                 points[2 * ( i      + (j    *pointCols)) + 1],
                 points[2 * ((i + 1) + (j    *pointCols))    ],
                 points[2 * ((i + 1) + (j    *pointCols)) + 1],
                 points[2 * ( i      + ((j+1)*pointCols))    ],
                 points[2 * ( i      + ((j+1)*pointCols)) + 1],                 
                 points[2 * ((i + 1) + ((j+1)*pointCols))    ],
                 points[2 * ((i + 1) + ((j+1)*pointCols)) + 1],
                 dest
                );

                if (result != null)
                {                    
                    // Cell-local coordinates become grid-wide here. For example, with cols = 4,
                    // cell i = 2 and local 0.5 give u = (2 + 0.5) / 4 = 0.625.
                    result[0] = (i + result[0]) / (double) cols;
                    result[1] = (j + result[1]) / (double) rows;
                    
                    return result;
                }
            }
        }

        return null;
    }
    
    
    @Override
    public double[] toGlobal(double u, double v, double[] local)
    {        
        // Finds the cell index and fraction. With cols = 4, u = 0.6 gives i = 2 and x = 0.4, while
        // u = 1.0 gives i = 4, which is clamped to 3 with x = 1, the last cell's far edge.
        int i = (int)(u * (double) cols);
        int j = (int)(v * (double) rows);
        
        if (i < 0)
            i = 0;
        else
        if (i > cols-1)
            i = cols-1;
        
        if (j < 0)
            j = 0;
        else
        if (j > rows-1)
            j = rows-1;
        
        double x = u * (double)cols - (double)i;
        double y = v * (double)rows - (double)j;
        
        if (x < 0)
            x = 0;
        else
        if (x > 1)
            x = 1;
        
        if (y < 0)
            y = 0;
        else
        if (y > 1)
            y = 1;
        
        int pointCols = (cols + 1);

        // x + y < 1 picks the triangle holding corner (i, j); the other triangle measures from
        // corner (i+1, j+1) using 1 - x and 1 - y. Results go into local, which the caller must
        // supply.
        if (x + y < 1.0f)
        {
            double x0 = points[2 * ( i      + (j    *pointCols))    ];
            double y0 = points[2 * ( i      + (j    *pointCols)) + 1];
            double x1 = points[2 * ((i + 1) + (j    *pointCols))    ];
            double y1 = points[2 * ((i + 1) + (j    *pointCols)) + 1];
            double x2 = points[2 * ( i      + ((j+1)*pointCols))    ];
            double y2 = points[2 * ( i      + ((j+1)*pointCols)) + 1];
                                                                          
            local[0] = x0 + x * (x1-x0) + y * (x2-x0);
            local[1] = y0 + x * (y1-y0) + y * (y2-y0);
        }
        else
        {
            double x0 = points[2 * ((i + 1) + (j    *pointCols))    ];
            double y0 = points[2 * ((i + 1) + (j    *pointCols)) + 1];
            double x1 = points[2 * ( i      + ((j+1)*pointCols))    ];
            double y1 = points[2 * ( i      + ((j+1)*pointCols)) + 1];
            double x2 = points[2 * ((i + 1) + ((j+1)*pointCols))    ];
            double y2 = points[2 * ((i + 1) + ((j+1)*pointCols)) + 1];
                
            local[0] = x2 + (1-x) * (x1-x2) + (1-y) * (x0-x2);
            local[1] = y2 + (1-x) * (y1-y2) + (1-y) * (y0-y2);
        }
        
        return local;
    }
    
    
    @Override
    public Bounds getBounds()
    {
        if (bounds == null)
        {
            int length = points.length;
            double minX = Double.POSITIVE_INFINITY, minY = minX,
                   maxX = Double.NEGATIVE_INFINITY, maxY = maxX;
            
            for (int i = 0; i < length; i += 2)
            {
                double x = points[i  ],
                       y = points[i+1];
                
                if (x > maxX) maxX = x;
                if (y > maxY) maxY = y;
                
                if (x < minX) minX = x;
                if (y < minY) minY = y;
            }
            
            bounds = new Bounds(minX, minY, maxX - minX, maxY - minY);
        }
        
        return bounds;
    }

    
    
    
    @Override
    public IInterpolatable interpolate(IInterpolatable _to, double amount)
    {        
        // Both grids must share cols and rows. Each coordinate moves linearly, so at amount 0.25 a
        // value going from 2 to 6 becomes 3.
        SimpleGrid to = (SimpleGrid)_to;
        
        if (cols != to.cols)
            throw new RuntimeException("Illegal state :_");
        if (rows != to.rows)
            throw new RuntimeException("Illegal state :_");
        
        SimpleGrid result = new SimpleGrid();
        result.cols = cols;
        result.rows = rows;

        int length = points.length;
        result.points = new double[length];
        
        for (int i = 0; i < length; ++i)
        {
            result.points[i] = points[i] + ((to.points[i] - points[i]) * amount);
        }
        
        return result;
    }

    
    
    
    
    @Override
    public Object getValue()
    {
        // The copy is built through setValue, so it also gets a fresh timestamp.
        SimpleGrid result = new SimpleGrid();
        result.setValue(this);
        return result;
    }


    @Override
    public void setValue(Object value)
    {
        SimpleGrid other = (SimpleGrid)value;
        
        cols   = other.cols;
        rows   = other.rows;        
        points = ArrayUtil.copyDoubleArray(other.points);
        reset();
    }

    
    @Override
    public void read(XsReader id, Element nd) throws XmlSerializeException
    {
        cols   = id.readInt(nd, "col");
        rows   = id.readInt(nd, "row");
        points = (double[]) id.readObject(nd, "points");
        reset();
    }

    @Override
    public void write(XsWriter od, Element nd)
    {
        od.writeInt(nd, "col", cols);
        od.writeInt(nd, "row", rows);
        od.writeObject(nd, "points", points);
    }


    
    
    
    @Override
    public void reset()
    {
        dirty = true;
        bounds = null;
        // isActive returns true only for a change strictly later than the time passed, so a change
        // in the same millisecond reads as inactive.
        timestamp = System.currentTimeMillis();
    }

    @Override
    public boolean isActive(long timestamp)
    {
        if (this.timestamp > timestamp)
            return true;
        else
            return false;
    }

    
    
    
    @Override
    public TransformablePoint hitTest(Point2 p, ITransform t, boolean untransformed)
    {
        // This grid offers no hit testing or handle transforms, and each of these calls throws.
        throw new RuntimeException("Not supported _");
    }

    @Override
    public TransformablePoint[] hitTestAll(ITransform t,
            boolean untransformed)
    {
        throw new RuntimeException("Not supported _");
    }

    @Override
    public TransformablePoint transformHandle(TransformablePoint p, ITransform t)
    {
        throw new RuntimeException("Not supported _");
    }

  
    
}
