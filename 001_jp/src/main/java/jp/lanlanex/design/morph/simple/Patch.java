/*
 * Represents a triangle subdivided into a grid of div*div sub-triangles, whose vertices live in
 * shared xs/ys arrays referenced by each Patch$SubPatch. initGrid builds the grid from three
 * corners, and transform moves the vertices in place. interpolate blends two patches of equal div
 * vertex by vertex, and getValue/setValue copy a patch. Bounds are cached and recomputed lazily
 * after setValue or transform sets boundsDirty.
 */
package jp.lanlanex.design.morph.simple;

import jp.telvifen.type_editor.Bounds;
import jp.telvifen.type_editor.Point2;
import jp.lanlanex.graphics.transform.ITransform;
import jp.lanlanex.graphics.transform.SimpleAffineTransform;
import jp.lanlanex.graphics.transform.TransformException;
import jp.lanlanex.ui.errors.CloneException;
import jp.lanlanex.util.ArrayUtil;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

//******************************************************************
// 画像の変形用のクラス。
//******************************************************************
public class Patch
    implements jp.lanlanex.graphics.interpolate.IInterpolatable
{
    /**
     * As built by initGrid, vertices are listed row by row from corner 0, with row p holding p+1
     * vertices.
     */
    float xs[];
    float ys[];
    Patch$SubPatch subPatches[];
    int div;

    Bounds bounds = new Bounds();

    transient float invDiv;
    /**
     * getBounds and write recompute the cached bounds while this is set.
     */
    transient boolean boundsDirty = true;

    public Patch() {
    }

    public Patch(Point2 pt0, Point2 pt1, Point2 pt2)
    {
        initGrid((float)pt0.x, (float)pt0.y, (float)pt1.x, (float)pt1.y, (float)pt2.x, (float)pt2.y, 1);
    }

    public Patch(float x0, float y0, float x1, float y1, float x2, float y2)
    {
        initGrid(x0, y0, x1, y1, x2, y2, 1);
    }

    public Patch(float x0, float y0, float x1, float y1, float x2, float y2, int div)
    {
        initGrid(x0, y0, x1, y1, x2, y2, div);
    }

    public void initGrid(float x0, float y0, float x1, float y1, float x2, float y2, int div)
    {
        this.div = div;
        invDiv = 1.0f / div;
        // div 1 keeps just the three corners and one default sub-patch with index -1.
        if (div == 1)
        {
            xs = new float[]{x0, x1, x2};
            ys = new float[]{y0, y1, y2};
            subPatches = new Patch$SubPatch[] {new Patch$SubPatch(this)};
            return;
        }

        // Example: div 2 gives 4 sub-triangles and (4*3)/2 = 6 vertices; div 3 gives 9 and 10.
        int nSubPatches = div * div;
        int nGrid = ((div + 2) * (div + 1)) / 2;

        float vx1 = x1 - x0;
        float vy1 = y1 - y0;
        float vx2 = x2 - x0;
        float vy2 = y2 - y0;

        xs = new float[nGrid];
        ys = new float[nGrid];
        int index = 0;
        // Vertex (p,o) is corner 0 plus m/div of edge 0-1 plus o/div of edge 0-2, with m=p-o; for
        // div 2, index 3 is corner 1, index 5 is corner 2 and index 4 is the midpoint of edge 1-2.
        for (int p = 0; p < div + 1; ++p)
        {
            for (int o = 0; o < p + 1; ++o)
            {
                int m = p - o;

                float dx2 = vx2 * o * invDiv;
                float dy2 = vy2 * o * invDiv;
                float dx1 = vx1 * m * invDiv;
                float dy1 = vy1 * m * invDiv;

                xs[index] = x0 + dx1 + dx2;
                ys[index] = y0 + dy1 + dy2;
                index++;
            }
        }

        subPatches = new Patch$SubPatch[nSubPatches];
        index = 0;

        // Upright triangles come first. Row p has p+1 of them, so p(p+1)/2 precede it, which
        // equals the grid index where row p starts; that is why i0 can reuse index. i2 and i3 are
        // vertices o and o+1 of row p+1.
        for (int p = 0; p < div; ++p)
        {
            for (int o = 0; o < p + 1; ++o)
            {
                int m = p - o;

                int i0 = index;
                int i2 = i0 + p + 1;
                int i3 = i2 + 1;

                subPatches[index] = new Patch$SubPatch(
                        this,
                        index,
                        m * invDiv, o * invDiv, true, i0, i2, i3);
                index++;
            }
        }

        // Inverted triangles follow, p per row for rows 1..div-1, bringing the total to div*div;
        // with div 2 the single one uses vertices 4,2,1 with u=v=0.5.
        for (int p = 1; p < div; ++p)
        {
            for (int o = 0; o < p; ++o)
            {
                int m = p - o;

                int i0 = (p + 1) * p / 2 + o;
                int i2 = i0 + p + 2;

                subPatches[index] = new Patch$SubPatch(
                        this,
                        index,
                        m * invDiv, (o + 1) * invDiv, false, i2, i0 + 1, i0);
                index++;
            }
        }
    }

    public float[] getCoords()
    {
        // Only an undivided patch has one triangle to return; PatchRenderer.drawPatch uses this
        // for its source triangle.
        if (subPatches.length != 1)
            throw new RuntimeException("Not Implemented : " + subPatches.length);
        return subPatches[0].fillCoords(null, 0);
    }

    @Override
    public Object getValue() throws CloneException
    {
        Patch cl = new Patch();
        cl.setValue(this);
        return cl;
    }

    /**
     * Sub-patches are rebuilt so they read this patch's arrays, not src's; bounds are marked dirty
     * instead of copied.
     */
    @Override
    public void setValue(Object obj)
    {
        Patch src = (Patch)obj;

        xs = ArrayUtil.copyFloatArray(src.xs);
        ys = ArrayUtil.copyFloatArray(src.ys);

        div = src.div;
        invDiv = src.invDiv;

        subPatches = new Patch$SubPatch[src.subPatches.length];
        for (int i = 0; i < subPatches.length; ++i)
        {
            Patch$SubPatch ss = src.subPatches[i];
            subPatches[i] =
                new Patch$SubPatch(this, ss.index, ss.u, ss.v, ss.forward, ss.vertex0, ss.vertex1, ss.vertex2);
        }

        boundsDirty = true;
    }

    //******************************************************************
    public Bounds getBounds()
    {
        if (boundsDirty)
            computeBounds();
        return bounds;
    }

    /**
     * Needs at least one vertex; a new Bounds replaces the old one, so objects returned earlier
     * are not updated.
     */
    private void computeBounds()
    {
        int count = xs.length;
        float xmax = xs[0];
        float xmin = xs[0];
        float ymax = ys[0];
        float ymin = ys[0];

        for (int i = 1; i < count; ++i)
        {
            float x = xs[i];
            float y = ys[i];
            if (x > xmax) xmax = x;
            if (x < xmin) xmin = x;
            if (y > ymax) ymax = y;
            if (y < ymin) ymin = y;
        }
        bounds = new Bounds(xmin, ymin, xmax - xmin, ymax - ymin);

        boundsDirty = false;
    }

    //******************************************************************
    public boolean contains(Point2 pt)
    {
        Bounds bounds = getBounds();

        if (bounds.contains(pt) == false)
            return false;

        for (int i = 0; i < subPatches.length; ++i)
        {
            if (subPatches[i].contains(pt) == true)
                return true;
        }
        return false;
    }


    public Patch$SubPatch[] getSubPatches()
    {
        return subPatches;
    }


    @Override
    public void read(jp.lanlanex.xml.serialize.XsReader reader, org.jdom.Element elem) throws XmlSerializeException
    {
        xs = (float[])reader.readObject(elem, "x");
        ys = (float[])reader.readObject(elem, "y");
        subPatches = (Patch$SubPatch[])reader.readObject(elem,
                                                   "subPatch");
        // invDiv is not stored, so it is rebuilt from div; the stored bounds are used as they are.
        div = reader.readInt(elem, "div");
        bounds = (Bounds)reader.readObject(elem, "bounds");


        invDiv = 1.0f / div;
        boundsDirty = false;
    }

    //******************************************************************
    @Override
    public void write(XsWriter writer, Element elem)
    {
        // Refreshing first keeps the written bounds in step with the written coordinates, since
        // read does not recompute them.
        if (boundsDirty)
            computeBounds();
        
        writer.writeObject(elem, "x", xs);
        writer.writeObject(elem, "y", ys);
        writer.writeObject(elem, "subPatch", subPatches);
        writer.writeInt(elem, "div", div);
        writer.writeObject(elem, "bounds", bounds);
    }


    //******************************************************************
    public Patch transformCopy(ITransform trans, int div)
        throws TransformException
    {
        try{
            if (trans == null)
                return (Patch)getValue();

            Patch ret;
            
            // An affine transform maps a triangle exactly, so a copy suffices. Another transform
            // on an undivided patch first re-grids it with the requested div so it is applied at
            // more vertices. An already divided patch keeps its own div.
            if (trans instanceof SimpleAffineTransform)
                ret = (Patch)getValue();
            else if (this.div == 1)
                ret = new Patch(xs[0], ys[0], xs[1], ys[1], xs[2], ys[2], div);
            else
                ret = (Patch)getValue();

            ret.transform(trans);
            return ret;
        }catch(CloneException cl) {
            cl.printStackTrace();
            throw new TransformException(cl);
        }
    }

    
    public void transform(ITransform trans) throws TransformException
    {
        int count = xs.length;
        Point2 pt = new Point2();
        for (int i = 0; i < count; ++i)
        {
            pt.x = xs[i];
            pt.y = ys[i];
            trans.transformPoint(pt, pt);
            xs[i] = (float)pt.x;
            ys[i] = (float)pt.y;
        }

        boundsDirty = true;
    }

    //********************************************************************
    @Override
    public jp.lanlanex.graphics.interpolate.IInterpolatable interpolate(
        final jp.lanlanex.graphics.interpolate.IInterpolatable iFrom,
        final double ratio)
    {
        Patch from = (Patch)iFrom;

        if (from.div != div)
            throw new RuntimeException("Illegal State : " + from.div + " != " + div);

        int gridCount = xs.length;

        Patch result = new Patch();
        result.div = div;
        result.invDiv = invDiv;
        result.xs = new float[gridCount];
        result.ys = new float[gridCount];
        for (int i = 0; i < gridCount; ++i)
        {
            // Linear blend from this toward from: ratio 0 keeps this patch and 1 gives from; e.g.
            // x 10 and 20 at ratio 0.25 give 12.5.
            result.xs[i] = (float)(xs[i] + (from.xs[i] - xs[i]) * ratio);
            result.ys[i] = (float)(ys[i] + (from.ys[i] - ys[i]) * ratio);
        }
        int count = from.subPatches.length;
        result.subPatches = new Patch$SubPatch[count];

        // Sub-patches are copied from this patch and rebound to result, whose bounds start dirty.
        for (int i = 0; i < count; ++i)
            result.subPatches[i] = new Patch$SubPatch(result, subPatches[i]);

        return result;
    }
}
