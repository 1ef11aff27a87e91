/*
 * Stores a deformable patch as parallel x and y coordinate arrays plus sub-patch records. It can
 * be deep-copied, linearly blended with another patch of the same div, and read from or written to
 * XML. The bounds box is cached: setValue marks it stale, write recomputes it when stale, and read
 * takes the stored box as current. invDiv is not serialized and is rebuilt from div on read.
 */
package jp.lanlanex.model3Dp.parts.draw.v2;

import jp.telvifen.type_editor.Bounds;
import jp.lanlanex.graphics.interpolate.InterpolateException;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.ui.errors.CloneException;
import jp.lanlanex.util.ArrayUtil;
import jp.lanlanex.values.converter.ConverterException;
import jp.lanlanex.values.converter.IntArrayConverter;
import jp.lanlanex.xml.serialize.ValueProvider;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsSerializable;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

public class Patch implements IInterpolatable {
    /**
     * ys is read at the same indices as xs, so it must be at least as long.
     */
    float[] xs;

    float[] ys;

    _SubPatch[] subPatches;

    int div;

    /**
     * Bounding box of xs and ys; it matches them only while boundsDirty is false.
     */
    Bounds bounds = new Bounds();

    /**
     * Reciprocal of div; computed by read and copied by setValue and interpolate.
     */
    transient float invDiv;

    transient boolean boundsDirty = true;

    public Patch() {
    }

    /**
     * @see IInterpolatable#getValue()
     */
    @Override
    public Object getValue() throws CloneException {
        // Returns a deep copy built through setValue, so changing it does not affect this patch.
        final Patch newInstance = new Patch();
        newInstance.setValue(this);
        return newInstance;
    }

    /**
     * @see IInterpolatable#setValue(Object)
     */
    @Override
    public void setValue(final Object o) throws CloneException {
        // Copies the arrays and rebuilds each sub-patch instead of sharing them. Because they are
        // created inside this instance, getOwner returns the receiving patch. bounds is not copied
        // but marked stale, so the next write recomputes it.
        final Patch src = (Patch) o;

        xs = ArrayUtil.copyFloatArray(src.xs);
        ys = ArrayUtil.copyFloatArray(src.ys);
        div = src.div;
        invDiv = src.invDiv;

        subPatches = new _SubPatch[src.subPatches.length];
        for (int i = 0; i < subPatches.length; ++i) {
            final Patch._SubPatch sp = src.subPatches[i];
            subPatches[i] = new _SubPatch(sp.subPatchNo, sp.u, sp.v,
                    sp.forward, sp.pointX, sp.pointY, sp.pointZ);
        }

        boundsDirty = true;
    }

    /**
     * Scans both arrays in one pass, starting from the values at index 0, so at least one point is
     * required. Example: xs {2, 5, 1} and ys {3, 0, 4} give bounds (1, 0, 4, 4).
     */
    private void computeBounds() {
        final int len = xs.length;

        float xmax = xs[0], xmin = xs[0];
        float ymax = ys[0], ymin = ys[0];

        float x, y;
        for (int i = 1; i < len; ++i) {
            x = xs[i];
            y = ys[i];

            if (x > xmax)
                xmax = x;
            if (x < xmin)
                xmin = x;

            if (y > ymax)
                ymax = y;
            if (y < ymin)
                ymin = y;
        }

        bounds = new Bounds(xmin, ymin, xmax - xmin, ymax - ymin);
        boundsDirty = false;
    }

    /**
     * @see IInterpolatable#interpolate(IInterpolatable, double)
     */
    @Override
    public IInterpolatable interpolate(final IInterpolatable another,
            final double ratio) throws InterpolateException {
        // Blends each coordinate linearly: ratio 0 gives this patch's values and 1 gives the
        // other's, e.g. x 2 and 6 at ratio 0.25 give 3. A div mismatch throws
        // InterpolateException.
        final Patch t = (Patch) another;

        if (t.div != this.div) {
            throw new InterpolateException(
                    "Illegal state :_" + t.div + " != " + div);
        }

        final int len = xs.length;

        // The new patch starts with boundsDirty true from the field initializer, so its bounds are
        // computed on its first write.
        final Patch newInstance = new Patch();
        newInstance.xs = new float[len];
        newInstance.ys = new float[len];
        newInstance.div = div;
        newInstance.invDiv = invDiv;

        for (int i = 0; i < len; ++i) {
            newInstance.xs[i] = (float) (xs[i] + (t.xs[i] - xs[i]) * ratio);
            newInstance.ys[i] = (float) (ys[i] + (t.ys[i] - ys[i]) * ratio);
        }

        final int spLen = t.subPatches.length;
        newInstance.subPatches = new _SubPatch[spLen];
        // Sub-patches are copied from this patch rather than blended. They are created with
        // newInstance.new so their owner is the result.
        for (int i = 0; i < spLen; ++i) {
            newInstance.subPatches[i] = newInstance.new _SubPatch(
                    this.subPatches[i]);
        }

        return newInstance;
    }

    /**
     * @see XsSerializable#read(XsReader, Element)
     */
    @Override
    public void read(final XsReader parser, final Element e)
            throws XmlSerializeException {
        xs = (float[]) parser.readObject(e, "x");
        ys = (float[]) parser.readObject(e, "y");
        subPatches = (_SubPatch[]) parser.readObject(e, "subPatch");
        div = parser.readInt(e, "div");
        bounds = (Bounds) parser.readObject(e, "bounds");

        // div is stored but invDiv is not, so it is derived here; with float division a div of 0
        // yields infinity rather than an exception.
        invDiv = 1f / div;

        // The stored bounds are taken as current, so write does not recompute them until setValue
        // marks them stale.
        boundsDirty = false;
    }

    /**
     * @see XsSerializable#write(XsWriter, Element)
     */
    @Override
    public void write(final XsWriter out, final Element e)
            throws XmlSerializeException {
        // Recomputing only when stale keeps the written bounds consistent with xs and ys.
        if (boundsDirty)
            computeBounds();

        out.writeObject(e, "x", xs);
        out.writeObject(e, "y", ys);
        out.writeObject(e, "subPatch", subPatches);
        out.writeInt(e, "div", div);
        out.writeObject(e, "bounds", bounds);
    }

    /**
     * Declared as an inner class so each record can report its enclosing patch through getOwner.
     */
    public class _SubPatch implements XsSerializable, ValueProvider {
        int subPatchNo;

        float u, v;

        boolean forward;

        int pointX, pointY, pointZ;

        public _SubPatch(final int subPatchNo, final float u, final float v,
                final boolean forward, final int pointX, final int pointY,
                final int pointZ) {
            this.subPatchNo = subPatchNo;
            this.u = u;
            this.v = v;
            this.forward = forward;
            this.pointX = pointX;
            this.pointY = pointY;
            this.pointZ = pointZ;
        }
        
        public _SubPatch(final _SubPatch src) {
            this.subPatchNo = src.subPatchNo;
            this.u = src.u;
            this.v = src.v;
            this.forward = src.forward;
            this.pointX = src.pointX;
            this.pointY = src.pointY;
            this.pointZ = src.pointZ;
        }

        /**
         * @see XsSerializable#read(XsReader, Element)
         */
        @Override
        public void read(final XsReader parser, final Element e)
                throws XmlSerializeException {
            try {
                subPatchNo = parser.readInt(e, "subPatchNo");
                u = parser.readFloat(e, "u");
                v = parser.readFloat(e, "v");
                forward = parser.readBoolean(e, "forward");

                // The three point indices are stored as one comma-separated string. A parse error
                // is printed and rethrown as XmlSerializeException.
                final int[] i = IntArrayConverter
                        .parseInts((String) parser.readObject(e, "pt"));

                pointX = i[0];
                pointY = i[1];
                pointZ = i[2];
            } catch (final ConverterException ex) {
                ex.printStackTrace();
                throw new XmlSerializeException(ex);
            }
        }

        /**
         * @see XsSerializable#write(XsWriter, Element)
         */
        @Override
        public void write(final XsWriter out, final Element e)
                throws XmlSerializeException {
            out.writeInt(e, "subPatchNo", subPatchNo);
            out.writeFloat(e, "u", u);
            out.writeFloat(e, "v", v);
            out.writeBoolean(e, "forward", forward);
            // Joins the three point indices with commas, the form read parses back with
            // IntArrayConverter.
            out.writeObject(e, "pt", "" + pointX + "," + pointY + "," + pointZ);
        }

        /**
         * @see ValueProvider#provideValue()
         */
        @Override
        public Object getOwner() {
            // Returns the enclosing patch this sub-patch was created under.
            return Patch.this;
        }
    }
}
