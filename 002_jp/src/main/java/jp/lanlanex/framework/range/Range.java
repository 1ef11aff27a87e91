/*
 * Maps values of one target parameter to pivot values through parallel arrays of boundary
 * positions and pivots, using the first bound as start and the last as end. A pivot may itself be
 * a Range on another parameter, forming a nested table. interpolate asks a ParamResolver for the
 * target value, locates its segment, resolves nested Range pivots with the same resolver, and
 * blends the two neighbouring results by the fractional position. Out-of-range values or a missing
 * parameter fall back to an end pivot or give null, depending on exactMatch.
 */
package jp.lanlanex.framework.range;

import i18n.CoreText;

import java.util.ArrayList;

import jp.lanlanex.design.framework.update.Refreshable;
import jp.lanlanex.design.framework.update.UpdateListener;
import jp.lanlanex.framework.ID;
import jp.lanlanex.framework.IDoubleParam;
import jp.lanlanex.framework.IParam;
import jp.lanlanex.graphics.interpolate.CannotInterpolateException;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.graphics.interpolate.Interpolator;
import jp.lanlanex.ui.undo.UndoStateException;
import jp.lanlanex.util.ArrayUtil;
import jp.lanlanex.util.DebugFlags;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.util.MathUtil;
import jp.lanlanex.util.StringUtil;
import jp.lanlanex.xml.serialize.XmlReader;
import jp.lanlanex.xml.serialize.XmlSerializable;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

public class Range implements IInterpolatable, XmlSerializable, UpdateListener
{
    /**
     * Shared by all instances and never reset; read adds each loaded table's bound count to it,
     * only while DebugFlags.enabled.
     */
    public static int boundCount = 0;

    /**
     * Tolerance that widens inclusive ends in containsValue and every segment in findSegment.
     */
    protected static final double epsilon = MathUtil.epsilon;

    // 範囲開始値を含むか
    boolean includeStart = true;

    // 範囲終了値を含むか
    boolean includeEnd = true;

    // 定義域
    double[] bounds = new double[] {};

    // 定義域に対応する値
    IInterpolatable[] pivots = new IInterpolatable[] {};

    // 定義域に乗せるパラメータのID
    ID.Param targetParam;

    public Range()
    {

    }

    public Range(ID.Param targetParam)
    {
        this.targetParam = targetParam;
    }

    /**
     * Keeps the given arrays themselves, not copies, and checks that their lengths match only when
     * DebugFlags.enabled.
     */
    public Range(ID.Param targetParam, double[] bounds, IInterpolatable[] pivots)
    {
        this.targetParam = targetParam;
        this.bounds = bounds;
        this.pivots = pivots;
        if (DebugFlags.enabled)
        {
            validate();
        }
    }

    public void collectIds(ArrayList list)
    {
        // Walks down the chain of first pivots, adding each level's targetParam; the walk ends at
        // a level with no pivots or at a non-Range first pivot, which adds its own IDs if it is an
        // IdCollector.
        Range current = this;
        int I = 0;
        for (; I <= 10000; I++)
        {
            list.add(current.targetParam);
            if (current.pivots.length <= 0)
            {
                break;
            }
            IInterpolatable val = current.pivots[0];
            if (val instanceof Range)
            {
                current = (Range)current.pivots[0];
            }
            else
            {
                if (val instanceof IdCollector)
                {
                    IdCollector collector = ((IdCollector)val);
                    collector.collectIds(list);
                }
                break;
            }
        }
        // Reaching the 10000-step cap throws Error instead of returning a partial list.
        if (I >= 10000)
        {
            throw new Error();
        }
    }

    public boolean containsParam(ID.Param param)
    {
        // REQ : 並びが targetParam とsibling構造になっていなければならないです
        if (param.equals(this.targetParam))
        {
            return true;
        }
        if (this.pivots == null || this.pivots.length == 0)
        {

            return false;
        }
        // Only the first pivot is followed, so a parameter nested solely under later pivots is not
        // found.
        IInterpolatable val = this.pivots[0];
        if (!(val instanceof Range))
        {
            return false;
        }
        return ((Range)val).containsParam(param);
    }

    /**
     * Checks only that both arrays exist and have equal length; ordering and emptiness are not
     * checked.
     */
    public void validate()
    {
        if (bounds == null || pivots == null)
        {
            throw new RuntimeException("Illegal State");
        }
        if (bounds.length != pivots.length)
        {
            throw new RuntimeException("Illegal State");
        }
    }

    /**
     * Throws ArrayIndexOutOfBoundsException on an empty table, the state a Range starts in.
     */
    public double getStart()
    {
        return bounds[0];
    }

    public double getEnd()
    {
        return bounds[bounds.length - 1];
    }

    public boolean isIncludeEnd()
    {
        return includeEnd;
    }

    public boolean isIncludeStart()
    {
        return includeStart;
    }

    public Bound[] toBounds()
    {
        final int length = bounds.length;
        if (length < 1)
        {
            throw new RuntimeException(CoreText.getText("CORE-0123"));
        }
        if (length == 1)
        {
            int type = 2;
            if (includeStart && includeEnd)
            {
                type = 7;
            }
            else if (includeStart)
            {
                type = 3;
            }
            else if (includeEnd)
            {
                type = 6;
            }
            return new Bound[] {
                new Bound(bounds[0], type)
            };
        }
        else
        {
            Bound[] ret = new Bound[length];
            // Example: bounds {0, 5, 10} with includeStart true and includeEnd false yield types
            // 6, 7 and 1.
            int type = includeStart ? 6 : 4;
            ret[0] = new Bound(getStart(), type);
            for (int i = 1; i < length - 1; i++)
            {
                ret[i] = new Bound(bounds[i], 7);
            }
            type = includeEnd ? 3 : 1;
            ret[length - 1] = new Bound(getEnd(), type);
            return ret;
        }
    }

    public double[] getBounds()
    {
        // Hands out the ArrayUtil.copy result rather than the field, whereas getPivots returns the
        // live array.
        return ArrayUtil.copy(bounds);
    }

    public void setBoundsAndPivots(double[] bounds, IInterpolatable[] pivots)
    {
        this.bounds = bounds;
        this.pivots = pivots;
        if (DebugFlags.enabled)
        {
            validate();
        }
    }

    /**
     * Scans segments from the left and returns the first whose ends, widened by epsilon, enclose
     * the value. With bounds {0, 5, 10}, value 5 falls in segment 0, so an interior bound picks
     * the lower segment. If nothing matches, bounds.length - 1 is returned; interpolate calls this
     * only after containsValue accepts the value.
     */
    private int findSegment(double value)
    {
        int segment = 0;
        for (; segment < bounds.length - 1; segment++)
        {
            final double lower = bounds[segment];
            final double upper = bounds[segment + 1];
            if (lower - epsilon < value && value < upper + epsilon)
            {
                break;
            }
        }
        return segment;
    }

    public IInterpolatable interpolate(IInterpolatable next, double ratio) throws CannotInterpolateException
    {
        // A Range is not blended with another value directly; it is resolved through the
        // ParamResolver overloads instead.
        throw new RuntimeException(CoreText.getText("CORE-0124"));
    }

    public ID.Param getTargetParam()
    {
        if (targetParam == null)
        {
            throw new RuntimeException(CoreText.getText("CORE-0129"));
        }

        return targetParam;
    }

    /**
     * keyパラメータ値のcurrentParamを得て、それによって適合したpivotを求める。
     */
    public IInterpolatable interpolate(ParamResolver resolver) throws CannotInterpolateException
    {
        // Uses exactMatch true: a missing parameter or an out-of-range value gives null, or an
        // exception for a missing parameter when DebugFlags.enabled, instead of falling back to an
        // end pivot.
        return interpolate(resolver, true);
    }

    public IInterpolatable interpolate(ParamResolver resolver, boolean exactMatch) throws CannotInterpolateException
    {
        ID.Param id = getTargetParam();
        if (id == null)
        {
            String message = CoreText.getText("CORE-0125");
            throw new CannotInterpolateException(message);
        }
        ID.Param currentID = id;
        IParam param = resolver.resolve(currentID);
        if (param == null)
        {
            // Without exact matching, a missing parameter falls back to the first pivot, resolved
            // further if it is a Range.
            if (!exactMatch)
            {
                return interpolateWith(resolver, exactMatch, pivots[0]);
            }
            else
            {
                if (DebugFlags.enabled)
                {
                    String message = new StringBuilder(CoreText.getText("CORE-0126")).append(currentID).append(CoreText.getText("CORE-0127")).toString();
                    throw new CannotInterpolateException(message);
                }
                else
                {
                    return null;
                }
            }
        }
        IDoubleParam dparam = ((IDoubleParam)param);
        // Reads component 0 of the parameter; a resolved parameter that is not an IDoubleParam
        // throws ClassCastException at the cast above.
        double currentParam = dparam.getValue(0);

        // A one-bound table has a single pivot, so nothing is blended; the result comes from that
        // pivot's getValue6, and a Range obtained this way is resolved further.
        if (bounds.length == 1 && this.containsValue(currentParam))
        {
            try
            {
                IInterpolatable pivot = (IInterpolatable)this.pivots[0].getValue6();
                if (pivot instanceof Range)
                {
                    return ((Range)pivot).interpolate(resolver, exactMatch);
                }
                else
                {
                    return (IInterpolatable)pivots[0].getValue6();
                }
            }
            catch (UndoStateException e)
            {
                // Here an UndoStateException is printed and null returned, whereas interpolateWith
                // wraps the same exception in CannotInterpolateException.
                e.printStackTrace();
                return null;
            }
        }
        else if (containsValue(currentParam))
        {
            int segment = findSegment(currentParam);
            final double lower = bounds[segment];
            // Example: bounds {0, 10} and a value of 2.5 give segment 0 and ratio 0.25. A value
            // accepted only through the epsilon margin gives a ratio slightly below 0 or above 1.
            final double ratio = (currentParam - lower) / (this.bounds[segment + 1] - lower);
            IInterpolatable p1 = pivots[segment + 0];
            IInterpolatable p2 = pivots[segment + 1];
            // Nested Range pivots are resolved with the same resolver before blending; a null from
            // either side ends the whole lookup with null.
            if (p1 instanceof Range)
            { // p1の解決
                final Range next = (Range)p1;
                Range table = next;
                IInterpolatable c = table.interpolate(resolver, exactMatch);
                p1 = c;
                if (c == null)
                {
                    return null;
                }
            }
            if (p2 instanceof Range)
            { // p2の解決
                final Range next = (Range)p2;
                Range table = next;
                p2 = table.interpolate(resolver, exactMatch);
                if (p2 == null)
                {
                    return null;
                }
            }
            return p1.interpolate(p2, ratio);
        }
        else
        {
            if (!exactMatch)
            {
                // Values below the start fall back to the first pivot; any other out-of-range
                // value falls back to the last.
                IInterpolatable ri;
                if (currentParam < getStart())
                {
                    ri = interpolateWith(resolver, exactMatch, pivots[0]);
                }
                else
                {
                    ri = interpolateWith(resolver, exactMatch, pivots[pivots.length - 1]);
                }
                return ri;
            }
            else
            {
                return null;
            }

        }
    }

    /**
     * Resolves a fallback pivot: a Range is looked up with the same resolver and flag, anything
     * else is returned as its getValue6 result, and UndoStateException is rethrown as
     * CannotInterpolateException.
     */
    private IInterpolatable interpolateWith(ParamResolver resolver, boolean exactMatch, IInterpolatable iInterpolatable) throws CannotInterpolateException
    {
        try
        {
            IInterpolatable ri;
            if (iInterpolatable instanceof Range)
            {
                ri = ((Range)iInterpolatable).interpolate(resolver, exactMatch);
            }
            else
            { // assume Interpolatable
                ri = (IInterpolatable)iInterpolatable.getValue6();
            }
            return ri;
        }
        catch (UndoStateException e)
        {
            throw new CannotInterpolateException(e);
        }
    }

    public boolean containsValue(double param)
    {
        final double minimum = getStart();
        final double maximum = getEnd();
        // Each end accepts values strictly inside it, and an included end also accepts values up
        // to epsilon beyond it. With bounds {0, 10}, includeStart false and includeEnd true, 0 is
        // rejected while 10 and 10 + epsilon / 2 are accepted.
        if ((minimum < param || (includeStart && minimum - epsilon < param)) && (param < maximum || (includeEnd && param < maximum + epsilon)))
        {
            return true;
        }

        return false;
    }

    public IInterpolatable[] getPivots()
    {
        return this.pivots;
    }

    public void setPivot(int index, IInterpolatable pivot)
    {
        pivots[index] = pivot;
    }

    /**
     * Takes bounds through ArrayUtil.copy and pivots through Interpolator.copyArray, while the
     * target parameter ID object is shared with the result.
     */
    public Object getValue6() throws UndoStateException
    {
        Range ret = new Range(getTargetParam());
        ret.bounds = ArrayUtil.copy(bounds);
        ret.pivots = Interpolator.copyArray(pivots);
        ret.includeStart = includeStart;
        ret.includeEnd = includeEnd;
        ret.targetParam = targetParam;
        if (DebugFlags.enabled)
        {
            ret.validate();
        }
        return ret;
    }

    public void setValue(Object value) throws UndoStateException
    {
        // Passing anything other than a Range throws ClassCastException; the arrays go through the
        // same copy helpers as getValue6.
        Range param = (Range)value;
        this.targetParam = param.targetParam;
        this.bounds = ArrayUtil.copy(param.bounds);
        this.pivots = Interpolator.copyArray(param.pivots);
        this.includeStart = param.includeStart;
        this.includeEnd = param.includeEnd;
        if (DebugFlags.enabled)
        {
            this.validate();
        }
    }

    public void read(XmlReader reader, Element element) throws XmlSerializeException
    {
        // Version 1001 and later read pivots, bounds and the target ID from this element; version
        // 1000 takes the target ID from the parent element; earlier data holds a start and end
        // with their pivots, which become two-element arrays, again with the target ID in the
        // parent element.
        int version = reader.parseVersion(element);
        includeStart = reader.readBoolean(element, "includeStart");
        includeEnd = reader.readBoolean(element, "includeEnd");

        if (version >= 1001)
        {
            pivots = (IInterpolatable[])reader.readObject(element, "pivots");
            bounds = (double[])reader.readObject(element, "bounds");
            targetParam = (ID.Param)reader.readObject(element, "targetParamID");
        }
        else if (version >= 1000)
        { // from v1000
            bounds = (double[])reader.readObject(element, "bounds");
            pivots = (IInterpolatable[])reader.readObject(element, "pivots");
            Element root = reader.getSuperElement(element);
            targetParam = (ID.Param)reader.readObject(root, "targetParamID");
        }
        else
        {
            double start = reader.readDouble(element, "start");
            double end = reader.readDouble(element, "end");
            IInterpolatable pivotStart = (IInterpolatable)reader.readObject(element, "pivotStart");
            IInterpolatable pivotEnd = (IInterpolatable)reader.readObject(element, "pivotEnd");

            bounds = new double[] {
                            start, end
            };
            pivots = new IInterpolatable[] {
                            pivotStart, pivotEnd
            };
            // for loading from old xml.
            Element root = reader.getSuperElement(element);
            targetParam = (ID.Param)reader.readObject(root, "targetParamID");
        }

        // ------------------------
        // 旧ID対応
        // ------------------------
        if (ID.isOldAngleID(targetParam))
        {
            // Bounds stored under an ID that ID.isOldAngleID flags are converted in place with
            // radToDegRounded and the ID replaced by ID.toNewAngleID, so later lookups use the new
            // ID with the converted bounds.
            for (int I = 0; I < bounds.length; I++)
                bounds[I] = MathUtil.radToDegRounded(bounds[I]);

            targetParam = ID.toNewAngleID(targetParam);
            DebugUtil.errorOnce("Convert angle value @Range");
        }

        if (DebugFlags.enabled)
        {
            validate();

            if (bounds != null)
            {
                boundCount += bounds.length;
            }
        }

    }

    public void write(XsWriter writer, Element element) throws XmlSerializeException
    {
        // Always writes version 1001, so read takes its first branch for data written here.
        writer.setVersionAttribute(element, 1001);
        writer.writeBoolean(element, "includeStart", this.includeStart);
        writer.writeBoolean(element, "includeEnd", this.includeEnd);
        writer.writeObject(element, "pivots", pivots);
        writer.writeObject(element, "bounds", bounds);
        writer.writeObject(element, "targetParamID", targetParam);
    }

    public String toString()
    {
        // A one-bound table prints that bound; otherwise only the first two bounds are printed,
        // whatever the table's length.
        if (this.bounds.length < 2)
        {
            return new StringBuilder().append(getTargetParam().toString()).append(" : ").append(StringUtil.formatShort(bounds[0], 4)).toString();
        }
        else
        {
            return new StringBuilder().append(getTargetParam().toString()).append(" : ")
            .append(StringUtil.formatShort(bounds[0], 4)).append(CoreText.getText("CORE-0128")).append(StringUtil.formatShort(bounds[1], 4))
            .toString();
        }
    }
    public void setTargetParam(ID.Param param)
    {
        this.targetParam = param;
    }

    // UpdateListener
    public void onUpdate(Refreshable ref)
    {
        // Forwards the update to every pivot that listens, so nested Range pivots pass it further
        // down the table.
        for (int I = 0; I < pivots.length; I++)
        {
            if (pivots[I] instanceof UpdateListener)
            {
                ((UpdateListener)pivots[I]).onUpdate(ref);
            }
        }
    }

}
