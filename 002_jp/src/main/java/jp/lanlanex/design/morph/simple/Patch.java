/*
 * Models a triangle split into div×div smaller triangles on a regular grid. build places the grid
 * points in xs/ys and creates _SubPatch entries that refer to them by index, so moving points
 * through applyTransform or interpolate reshapes every sub-triangle at once. Each _SubPatch also
 * knows where its vertex0 sits in weights over the whole triangle, which mapToPatch uses to turn
 * local weights into whole-triangle weights. Copying goes through getValue/setValue, and bounds
 * are cached until points change and boundsDirty is set.
 */
package jp.lanlanex.design.morph.simple;

import jp.telvifen.type_editor.UndoablePoint;
import jp.telvifen.type_editor.UndoableRectangle;
import jp.lanlanex.graphics.ShapeGeometry;
import jp.lanlanex.graphics.interpolate.CannotInterpolateException;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.graphics.transform.ITransform;
import jp.lanlanex.graphics.transform.SimpleAffineTransform;
import jp.lanlanex.graphics.transform.TransformException;
import jp.lanlanex.ui.undo.UndoStateException;
import jp.lanlanex.util.ArrayUtil;
import jp.lanlanex.values.converter.ConverterException;
import jp.lanlanex.values.converter.IntArrayConverter;
import jp.lanlanex.xml.serialize.ValueProvider;
import jp.lanlanex.xml.serialize.XmlReader;
import jp.lanlanex.xml.serialize.XmlSerializable;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

public class Patch implements IInterpolatable {

    /**
     * Grid points are listed row by row: row r holds r+1 points at r/div of the way from corner 0,
     * running from the corner-1 side (col 0) to the corner-2 side (col r).
     */
    float[]      xs;
    float[]      ys;
    /**
     * Sub-triangles in build order, all upright ones first and then the inverted ones; they hold
     * indices into xs/ys, not coordinates.
     */
    _SubPatch[]  subPatches;
    /**
     * div is the number of steps along each edge; invDiv is kept equal to 1/div and is recomputed
     * on read.
     */
    int          div;

    /**
     * bounds is only valid while boundsDirty is false; updateBounds replaces the object rather
     * than editing it.
     */
    UndoableRectangle bounds    = new UndoableRectangle();
    transient float        invDiv;
    transient boolean    boundsDirty = true;

    public Patch() {

    }

    public Patch( UndoablePoint v0, UndoablePoint v1, UndoablePoint v2)
    {
        // Builds an undivided patch from three corners, narrowing the coordinates to float.
        build( (float)v0.x, (float)v0.y, (float)v1.x, (float)v1.y, (float)v2.x, (float)v2.y, 1);
    }


    public Patch( float x0, float y0, float x1, float y1, float x2, float y2, int div )
    {
        build( x0, y0, x1, y1, x2, y2, div );
    }


    /**
     * With div 1 the three corners are stored directly and one default _SubPatch with index -1
     * covers them; otherwise a full grid is built.
     */
    public void build( float x0, float y0, float x1, float y1, float x2, float y2, int div )
    {
        this.div = div;

        this.invDiv = 1f / div;
        if ( div == 1 ) {
            this.xs = new float[] { x0, x1, x2 };
            this.ys = new float[] { y0, y1, y2 };

            this.subPatches = new _SubPatch[] { new _SubPatch() };
        } else {
            // Example: div=2 gives 4 sub-triangles and 6 points: row 0 is corner 0, row 1 the
            // midpoints of edges 0-1 and 0-2, row 2 corner 1, the midpoint of edge 1-2 and corner
            // 2.
            int numOfPatches = ( div * div );
            int numOfPoints  = (  ( div + 2 ) * ( div + 1 ) ) / 2;

            float dx1 = x1 - x0;
            float dy1 = y1 - y0;

            float dx2 = x2 - x0;
            float dy2 = y2 - y0;

            xs = new float[numOfPoints];
            ys = new float[numOfPoints];

            for ( int i = 0, row = 0; row < ( div + 1 ); row++ ) {
                for ( int col = 0; col < ( row + 1 ); col++ ) {
                    // d1 and d2 count grid steps along the edges toward corner 1 and corner 2.
                    int d1 = row - col;
                    int d2 = col;

                    float dx = 0, dx_ = 0, dy = 0, dy_ = 0;
                    dx  = dx1 * d1;
                    dy  = dy1 * d1;
                    dx_ = dx2 * d2;
                    dy_ = dy2 * d2;

                    dx  *= invDiv;
                    dy  *= invDiv;
                    dx_ *= invDiv;
                    dy_ *= invDiv;

                    xs[ i ] = (float)x0 + dx + dx_;
                    ys[ i ] = (float)y0 + dy + dy_;
                    i++;

                }

            }


            this.subPatches = new _SubPatch[numOfPatches];

            // The i-th upright triangle starts at grid point i, because rows 0..row-1 hold as many
            // upright triangles as points, row(row+1)/2; v1 and v2 are the two points below it in
            // the next row. For div=2 this gives (0,1,2), (1,3,4) and (2,4,5).
            int i = 0;
            for ( int row = 0; row < div; row++ ) {
                for ( int col = 0; col < ( row + 1 ); col++ ) {
                    int d1 = row - col;

                    int v0 = i;
                    int v1 = v0 + 1 + row;
                    int v2 = v1 + 1;

                    // u and v are vertex0's weights along edges 0-1 and 0-2 of the whole triangle.
                    float u = d1 * invDiv;
                    float v = col * invDiv;
                    this.subPatches[i] = new _SubPatch( i, u, v, true, v0, v1, v2 );
                    i++;
                }
            }


            // the inverted triangles lying between the upright ones
            for ( int row = 1; row < div; row++ ) {
                for ( int col = 0; col < row; col++ ) {
                    int d1 = row - col;

                    // v0 is grid point (row+1, col+1), v1 point (row, col+1) and v2 point (row,
                    // col), so the triangle points back toward corner 0 and u, v are v0's weights;
                    // for div=2 the single inverted triangle is (4,2,1) with u=v=0.5.
                    int v0 = ((row+1)*row)/2 + col + row + 2;
                    int v1 = v0 - (1+row);
                    int v2 = v0 - (2+row);

                    float u = d1 * invDiv;
                    float v = ( col + 1 ) * invDiv;
                    this.subPatches[i] = new _SubPatch( i, u, v, false, v0, v1, v2 );
                    i++;
                }
            }

        }

    }

    /**
     * Returns the six corner coordinates of the only sub-patch in a new array, and throws when the
     * patch is subdivided.
     */
    public float[] getCoords()
    {
        if ( this.subPatches.length != 1 )
            throw new RuntimeException( "Not Implemented" );

        return this.subPatches[0].fillCoords( null, 0 );
    }

    @Override
    public Object getValue() throws UndoStateException {
        // Builds the new Patch through setValue, so its sub-patches are inner objects of the new
        // Patch.
        Patch v = new Patch();
        v.setValue( this );
        return v;
    }

    @Override
    public void setValue( Object value ) throws UndoStateException
    {
        Patch src = (Patch)value;

        this.xs      = ArrayUtil.copy(src.xs);
        this.ys      = ArrayUtil.copy(src.ys);

        this.div     = src.div;
        this.invDiv  = src.invDiv;

        // Sub-patches are recreated as inner objects of this Patch, so their getters read this
        // patch's xs/ys rather than src's; bounds are not taken over and are rebuilt on demand.
        this.subPatches = new _SubPatch[src.subPatches.length];
        for ( int i = 0; i < this.subPatches.length; i++ ) {
            _SubPatch t1 = src.subPatches[i];
            this.subPatches[i] = new _SubPatch( t1.index, t1.u, t1.v, t1.forward, t1.vertex0, t1.vertex1, t1.vertex2 );
        }

        this.boundsDirty = true;
    }

    public UndoableRectangle getBounds()
    {
        if ( this.boundsDirty )
            this.updateBounds();

        return bounds;
    }

    /**
     * Expects at least one point; the rectangle spans from the smallest to the largest coordinate
     * on each axis.
     */
    private void updateBounds()
    {
        int length = xs.length;

        float maxX = xs[0];
        float minX = xs[0];
        float maxY = ys[0];
        float minY = ys[0];

        for ( int i = 1; i < length; i++ ) {
            float x = xs[i];
            float y = ys[i];

            if ( x > maxX ) {
                maxX = x;
            }
            if ( x < minX ) {
                minX = x;
            }

            if ( y > maxY ) {
                maxY = y;
            }
            if ( y < minY ) {
                minY = y;
            }
        }

        this.bounds = new UndoableRectangle( minX, minY, maxX - minX, maxY - minY );
        this.boundsDirty = false;
    }

    public boolean containsPoint( UndoablePoint p1 )
    {
        // The bounds test rejects points outside the rectangle before the sub-triangles are tried
        // one by one.
        if ( ! this.getBounds().contains( p1 ) )
            return false;

        for ( int i = 0; i < subPatches.length; i++ ) {
            if ( subPatches[i].contains( p1 ) )
                return true;
        }

        return false;
    }

    public _SubPatch[] getSubPatches()
    {
        return subPatches;
    }

    public Patch transformed( ITransform transform, int div ) throws TransformException {
        try {
            if ( transform == null ) {
                return (Patch)this.getValue();
            } else {
                Patch patch2;
                // An affine transform maps a triangle's grid exactly onto a grid of the image
                // triangle, so the division is kept; other transforms subdivide an undivided patch
                // with the given div so its interior can bend, while a divided patch keeps its own
                // div and the argument is not used.
                if( transform instanceof SimpleAffineTransform ){
                    patch2 = (Patch)this.getValue();
                }
                else{
                    if( this.div == 1 ){
                        patch2 = new Patch(
                            this.xs[0], this.ys[0], this.xs[1], this.ys[1],this.xs[2], this.ys[2], div );
                    }
                    else{
                        patch2 = (Patch)this.getValue();
                    }
                }

                patch2.applyTransform( transform );

                return patch2;
            }
        } catch ( UndoStateException e ) {
            e.printStackTrace();
            // A failed copy is passed on as a TransformException.
            throw new TransformException( e );
        }
    }

    public void applyTransform( ITransform transform ) throws TransformException {
        int length = this.xs.length;

        UndoablePoint p1 = new UndoablePoint();
        for ( int i = 0; i < length; i++ ) {
            p1.x = this.xs[i];
            p1.y = this.ys[i];

            // One point object is reused for every grid point and transformed in place.
            transform.transformPoint( p1, p1 );

            this.xs[i] = (float)p1.x;
            this.ys[i] = (float)p1.y;
        }
        this.boundsDirty = true;
    }



    @Override
    public IInterpolatable interpolate( IInterpolatable dst, double r )
        throws CannotInterpolateException
    {

        Patch dstPatch = (Patch)dst;

        // Points and sub-patches are paired by index, which lines up only when both patches share
        // div.
        if ( dstPatch.div != this.div ) {
            throw new RuntimeException( "Illegal State : "+dstPatch.div+" != "+this.div );
        }

        int numPtDelta = this.xs.length;

        Patch p = new Patch();

        p.div    = this.div;
        p.invDiv = this.invDiv;

        p.xs = new float[numPtDelta];
        p.ys = new float[numPtDelta];

        for ( int i = 0; i < numPtDelta; i++ ) {
            // r=0 gives this patch and r=1 gives dst; e.g. x going from 10 to 30 at r=0.25 gives
            // 15.
            p.xs[i] = (float)( this.xs[i] + ( dstPatch.xs[i] - this.xs[i] ) * r );
            p.ys[i] = (float)( this.ys[i] + ( dstPatch.ys[i] - this.ys[i] ) * r );
        }

        int numPatchDelta = dstPatch.subPatches.length;

        p.subPatches = new _SubPatch[numPatchDelta];

        for ( int i = 0; i < numPatchDelta; i++ ) {
            // p.new binds the copies to p, so they read the blended points; the sub-patch layout
            // is taken from this patch.
            p.subPatches[i] = p.new _SubPatch( this.subPatches[i] );
        }

        return p;
    }


    /**
     * Refers to three points of the enclosing Patch by index; index -1 marks the default sub-patch
     * of an undivided patch, whose mapping is the identity. forward is true for upright triangles
     * and false for inverted ones, and u, v are vertex0's weights over the whole triangle.
     */
    public class _SubPatch implements XmlSerializable, ValueProvider
    {
        int index;
        float u, v;
        boolean forward;
        int vertex0, vertex1, vertex2;

        public _SubPatch()
        {
            this.index = -1;
            this.u =0f; this.v = 0f;
            this.forward = true;

            this.vertex0 = 0; this.vertex1 = 1; this.vertex2 = 2;

        }

        public _SubPatch( int index,
                          float u, float v, boolean forward,
                          int vertex0, int vertex1, int vertex2 )
        {
            this.index = index;
            this.u = u; this.v = v;
            this.forward = forward;
            this.vertex0 = vertex0;
            this.vertex1 = vertex1;
            this.vertex2 = vertex2;
        }

        public _SubPatch( _SubPatch in )
        {
            this.index = in.index;
            this.u = in.u; this.v = in.v;
            this.forward = in.forward;
            this.vertex0 = in.vertex0;
            this.vertex1 = in.vertex1;
            this.vertex2 = in.vertex2;
        }

        public float getX0()
        {
            return xs[ vertex0 ];
        }

        public float getY0()
        {
            return ys[ vertex0 ];
        }

        public float getX1()
        {
            return xs[ vertex1 ];
        }

        public float getY1()
        {
            return ys[ vertex1 ];
        }

        public float getX2()
        {
            return xs[ vertex2 ];
        }

        public float getY2()
        {
            return ys[ vertex2 ];
        }

        /**
         * Writes the corners as x0,y0,x1,y1,x2,y2 from offset on; a null array is replaced by a
         * new six-element one, which then needs offset 0.
         */
        public float[] fillCoords( float[] src, int offset )
        {
            if ( src == null ) {
                src = new float[6];
            }

            src[ offset + 0 ] = xs[ vertex0 ];
            src[ offset + 1 ] = ys[ vertex0 ];

            src[ offset + 2 ] = xs[ vertex1 ];
            src[ offset + 3 ] = ys[ vertex1 ];

            src[ offset + 4 ] = xs[ vertex2 ];
            src[ offset + 5 ] = ys[ vertex2 ];

            return src;
        }


        /**
         * x and y are weights along this sub-triangle's edges from vertex0; scaled by invDiv they
         * are added to u, v for upright triangles and subtracted for inverted ones, whose edges
         * run back toward corner 0. Example: an inverted sub-patch with u=v=0.5 and div=2 maps
         * (0.2, 0.4) to (0.4, 0.3).
         */
        public void mapToPatch( float x, float y, float[] dst )
        {
            if ( this.index == -1 ) {
                dst[0] = x;
                dst[1] = y;
            } else if ( this.forward ) {
                dst[0] = u + x * invDiv;
                dst[1] = v + y * invDiv;
            } else {
                dst[0] = u - x * invDiv;
                dst[1] = v - y * invDiv;
            }
        }


        public boolean contains( UndoablePoint p1 )
        {

            return ShapeGeometry.triangleContains(
                (float)p1.x, (float)p1.y,
                xs[vertex0], ys[vertex0],
                xs[vertex1], ys[vertex1],
                xs[vertex2], ys[vertex2] );
        }


        @Override
        public void read( XmlReader reader, Element src ) throws XmlSerializeException
        {

            try {
                this.index   = reader.readInt( src, "subPatchNo" );

                this.u       = reader.readFloat( src, "u" );
                this.v       = reader.readFloat( src, "v" );
                this.forward = reader.readBoolean( src, "forward" );

                // Corner indices are stored as one comma-separated string, the same form write
                // produces.
                String ptStr = (String)reader.readObject( src, "pt" );
                int[] ptInts = IntArrayConverter.parseInts( ptStr );

                this.vertex0 = ptInts[0];
                this.vertex1 = ptInts[1];
                this.vertex2 = ptInts[2];

            } catch ( ConverterException e ) {
                e.printStackTrace();

                // Parse failures are passed on as XmlSerializeException.
                throw new XmlSerializeException(e);
            }
        }

        @Override
        public void write( XsWriter writer, Element dist ) throws XmlSerializeException
        {
            writer.writeInt( dist, "subPatchNo", this.index );
            writer.writeFloat( dist, "u", this.u );
            writer.writeFloat( dist, "v", this.v );

            writer.writeBoolean( dist, "forward", this.forward );

            writer.writeObject( dist, "pt", this.vertex0 + "," + this.vertex1 + "," + this.vertex2 );
        }


        /**
         * Returns the enclosing Patch rather than the sub-patch itself.
         */
        @Override
        public Object provideValue() {
            return Patch.this;
        }

    }


    @Override
    public void read( XmlReader reader, Element src ) throws XmlSerializeException
    {
        // The stored bounds are taken as current, so they must have been written with these
        // points; invDiv is not stored and is derived from div.
        xs = (float[])reader.readObject(src, "x");
        ys = (float[])reader.readObject(src, "y");

        subPatches = (_SubPatch[])reader.readObject(src, "subPatch");

        this.div = reader.readInt(src, "div");

        bounds = (UndoableRectangle)reader.readObject(src, "bounds");

        this.invDiv = 1f / div;

        this.boundsDirty = false;
    }

    @Override
    public void write( XsWriter writer, Element dist ) throws XmlSerializeException
    {
        // Bounds are refreshed first so the saved rectangle matches the saved points.
        if ( this.boundsDirty )
            this.updateBounds();

        writer.writeObject(dist, "x", xs);
        writer.writeObject(dist, "y", ys);

        writer.writeObject(dist, "subPatch", subPatches );

        writer.writeInt(dist, "div", this.div);

        writer.writeObject(dist, "bounds", bounds );
    }
}
