/*
 * Describes one triangle of a Patch by three indices into the owner's shared xs/ys arrays. It also
 * stores the offset (u,v) and the orientation that place the triangle inside the whole patch's
 * coordinates. mapPoint converts triangle-local values into whole-patch ones, and contains tests a
 * point against the current corners. Because corners are read from the owner on every call, moving
 * the owner's grid moves every sub-patch with it.
 */
package jp.lanlanex.design.morph.simple;

import jp.telvifen.type_editor.Point2;
import jp.lanlanex.graphics.CircleSolver;
import jp.lanlanex.values.converter.ConverterException;
import jp.lanlanex.values.converter.IntArrayConverter;
import jp.lanlanex.xml.serialize.ValueProvider;
import jp.lanlanex.xml.serialize.XsSerializable;

public class Patch$SubPatch
    implements XsSerializable, ValueProvider
{
    final Patch owner;

    /**
     * -1 marks the sole triangle of an undivided patch, for which mapPoint returns coordinates
     * unchanged; initGrid otherwise sets it to the sub-patch's position in the owner's array.
     */
    int index;
    float u, v;

    /**
     * When false, mapPoint runs both local axes backwards from (u,v).
     */
    boolean forward;

    int vertex0, vertex1, vertex2;

    /**
     * Defaults match an undivided patch: identity mapping and corners 0,1,2.
     */
    public Patch$SubPatch(Patch owner)
    {
        this.owner = owner;

        index = -1;
        u = 0;
        v = 0;
        forward = true;
        vertex0 = 0;
        vertex1 = 1;
        vertex2 = 2;
    }

    public Patch$SubPatch(Patch owner, int index, float u, float v, boolean forward, int vertex0, int vertex1, int vertex2)
    {
        this.owner = owner;
        this.index = index;
        this.u = u;
        this.v = v;
        this.forward = forward;
        this.vertex0 = vertex0;
        this.vertex1 = vertex1;
        this.vertex2 = vertex2;
    }

    /**
     * Copies every field but binds the copy to a new owner, so its corners come from that owner's
     * arrays.
     */
    public Patch$SubPatch(Patch owner, Patch$SubPatch src)
    {
        this.owner = owner;
        index = src.index;
        u = src.u;
        v = src.v;
        forward = src.forward;
        vertex0 = src.vertex0;
        vertex1 = src.vertex1;
        vertex2 = src.vertex2;
    }

    public float getX0() { return owner.xs[vertex0]; }
    public float getY0() { return owner.ys[vertex0]; }
    public float getX1() { return owner.xs[vertex1]; }
    public float getY1() { return owner.ys[vertex1]; }
    public float getX2() { return owner.xs[vertex2]; }
    public float getY2() { return owner.ys[vertex2]; }

    //*********************************
    public float[] fillCoords(float a[], int offset)
    {
        // A null array is replaced by a new six-element one, which only fits offset 0; a supplied
        // array needs offset+6 slots.
        if (a == null)
            a = new float[6];

            a[offset + 0] = owner.xs[vertex0];
            a[offset + 1] = owner.ys[vertex0];
            a[offset + 2] = owner.xs[vertex1];
            a[offset + 3] = owner.ys[vertex1];
            a[offset + 4] = owner.xs[vertex2];
            a[offset + 5] = owner.ys[vertex2];
        return a;
    }

    //********************************************************************
    public void mapPoint(float x, float y, float []xy)
    {
        if (index == -1)
        {
            xy[0] = x;
            xy[1] = y;
            return;
        }

        // Example with div 2 (invDiv 0.5): a forward triangle at u=0.5,v=0 maps local (0.4,0.2) to
        // (0.7,0.1), while the inverted one at u=0.5,v=0.5 maps it to (0.3,0.4).
        if (forward)
        {
            xy[0] = u + x * owner.invDiv;
            xy[1] = v + y * owner.invDiv;
        }
        else
        {
            xy[0] = u - x * owner.invDiv;
            xy[1] = v - y * owner.invDiv;
        }
    }

    //********************************************************************
    public boolean contains(Point2 point)
    {
        return CircleSolver.isInsideTriangle((float)point.x, (float)point.y,
                owner.xs[vertex0], owner.ys[vertex0],
                owner.xs[vertex1], owner.ys[vertex1],
                owner.xs[vertex2], owner.ys[vertex2]);
    }


    //******************************************************************
    // Implement XsSerializable Interface
    //******************************************************************
    @Override
    public void read(jp.lanlanex.xml.serialize.XsReader reader, org.jdom.Element elem)
        throws jp.lanlanex.xml.serialize.XmlSerializeException
    {
        try{
            index = reader.readInt(elem, "subPatchNo");
            u = reader.readFloat(elem, "u");
            v = reader.readFloat(elem, "v");
            forward = reader.readBoolean(elem, "forward");

            // Corner indices are stored as one comma-separated string matching write; fewer than
            // three values fail on the array access.
            String ptIndex = (String)reader.readObject(elem, "pt");
            int ins[] = IntArrayConverter.parseInts(ptIndex);
            vertex0 = ins[0];
            vertex1 = ins[1];
            vertex2 = ins[2];
        }catch(ConverterException cl) {
            // Parse failures surface as XmlSerializeException.
            cl.printStackTrace();
            throw new jp.lanlanex.xml.serialize.XmlSerializeException(cl);
        }
    }

    /**
     * pt is written as "v0,v1,v2", the form read parses back.
     */
    @Override
    public void write(jp.lanlanex.xml.serialize.XsWriter writer, org.jdom.Element elem)
    {
        writer.writeInt(elem, "subPatchNo", index);
        writer.writeFloat(elem, "u", u);
        writer.writeFloat(elem, "v", v);

        writer.writeBoolean(elem, "forward", forward);
        writer.writeObject(elem, "pt", "" + vertex0 + "," + vertex1 + "," + vertex2);
    }

    //***********************************************
    // Implement XsInnerObject
    //***********************************************
    @Override
    public Object getOwner()
    {
        return owner;
    }
}
