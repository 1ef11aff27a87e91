/*
 * Holds a piecewise lookup keyed by one parameter: a list of bound values, read as ascending, each
 * paired by index with a pivot object that may itself be another Range, so nested ranges form a
 * tree with one parameter per level. interpolate reads the target parameter's value from a
 * ParamLookup and picks the segment between two bounds. It resolves any nested Range pivots
 * against the same lookup, then blends the two pivots by how far the value lies through the
 * segment. getValue and setValue copy whole ranges, read and write move them through the XML
 * serializer, and runTask and collectParams walk the pivot tree.
 */
package jp.lanlanex.framework.range;

import java.util.ArrayList;

import jp.lanlanex.design.framework.tasks.Task;
import jp.lanlanex.design.framework.tasks.TaskRunner;
import jp.lanlanex.framework.ID;
import jp.lanlanex.framework.ID.Param;
import jp.lanlanex.framework.IDoubleParam;
import jp.lanlanex.graphics.interpolate.ColorInterpolator;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.graphics.interpolate.InterpolateException;
import jp.lanlanex.ui.errors.CloneException;
import jp.lanlanex.util.ArrayUtil;
import jp.lanlanex.util.DebugFlag;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.util.MathUtil;
import jp.lanlanex.util.PathTemplate;
import jp.lanlanex.xml.serialize.XmlSerializeException;
import jp.lanlanex.xml.serialize.XsReader;
import jp.lanlanex.xml.serialize.XsSerializable;
import jp.lanlanex.xml.serialize.XsWriter;

import org.jdom.Element;

import a.CoreStrings;


public class Range implements TaskRunner, IInterpolatable, XsSerializable {

	/**
	 * Tolerance used against bounds in isInRange, findSegment and indexOfBound.
	 */
	protected static final double EPSILON = MathUtil.epsilon;
	

	/**
	 * Parameter whose value chooses the segment; getTargetParam throws while it is null.
	 */
	Param targetParam;
	/**
	 * When true, a value within EPSILON below the first bound still counts as in range; includeEnd
	 * does the same just above the last bound.
	 */
	boolean includeStart = true;
	boolean includeEnd   = true;
	/**
	 * Paired with pivots by index and checked for equal length by validate; the first and last
	 * entries serve as the start and end of the range.
	 */
	double bounds[] = new double[0];
	/**
	 * A pivot may be a nested Range keyed on another parameter, or a plain object that is blended.
	 */
	IInterpolatable[] pivots = new IInterpolatable[0];

	public Range() {}
	
	public Range(Param id){
		super();		
		this.targetParam = id;
	}

	/**
	 * Stores the given arrays without copying them; validate runs only in debug mode.
	 */
	public Range(Param target, double[] bounds, IInterpolatable[] pivots) {
		super();
		this.targetParam = target;
		
		this.bounds = bounds;		
		this.pivots = pivots;

		if (DebugFlag.enabled) validate();
	}

	/**
	 * Adds this range's target and then each nested target found by following pivots[0] downward,
	 * so only the first branch of the tree is visited; a non-Range leaf that is an IdCollector
	 * adds its own ids. A chain of more than 10000 nested ranges ends with an Error.
	 */
	public void collectParams(ArrayList list) {
		Range r = this;
		
		// walks the chain of first pivots, limited to 10000 levels
		int i=0;
		for (; i<=10000; i++) {
			list.add(r.targetParam);

			if (r.pivots.length > 0) {
				IInterpolatable ip0 = r.pivots[0];
				if (ip0 instanceof Range) {
					r = (Range)r.pivots[0];
				} else {
					if (ip0 instanceof IdCollector) {
						((IdCollector) ip0).collectIds(list);
					}					
					break;
				}
			} else {
				break;
			}
		}
		if (i >= 10000) throw new Error();
	}

	@Override
	public void runTask(Task task) {

		for (int i = 0; i < pivots.length; i++) {
			if (! (pivots[i] instanceof TaskRunner)) continue;
			TaskRunner taskrunner = (TaskRunner)pivots[i];
			taskrunner.runTask (task);
		}		
	}


	/**
	 * Follows the same pivots[0] chain as collectParams; item must not be null.
	 */
	public boolean containsParam(Param item) {
		if (item.equals(targetParam)) return true;
		if (pivots == null || pivots.length == 0) return false;
		
		IInterpolatable ip = pivots[0];
		if (! (ip instanceof Range)) return false;
		return ((Range)ip).containsParam(item);
	}
	



	
	/**
	 * Called only when DebugFlag.enabled is set.
	 */
	public void validate () {

		if (bounds == null || pivots == null) {
			throw new RuntimeException("Illegal State");
		}
		if (bounds.length != pivots.length) {
			throw new RuntimeException("Illegal State");
		}
	}


	/**
	 * Throws ArrayIndexOutOfBoundsException when bounds is empty; getEnd does the same.
	 */
	public double getStart() {
		return bounds[0];
	}

	public double getEnd() {
		return bounds[bounds.length - 1];
	}

	public boolean isIncludeEnd() {
		return includeEnd;
	}

	public boolean isIncludeStart() {
		return includeStart;
	}

	/**
	 * Throws with the CORE-0123 message when there are no bounds; a single bound gives a
	 * one-element array.
	 */
	public Bound[] getBounds() {
		int size = bounds.length;
		if (size < 1) {
			String s = CoreStrings.lookup(
					"CORE-0123");
			throw new RuntimeException(s);
		} else if (size == 1) {
			return new Bound[] { new Bound(bounds[0]) };
		} else {

			Bound[] rt = new Bound[size];

			rt[0] = new Bound(getStart());
			for (int i = 1; i < size - 1; i++) {
				rt[i] = new Bound(bounds[i]);
			}
			rt[rt.length - 1] = new Bound(getEnd());

			return rt;
		}
	}


	public double[] copyBounds() {
		return ArrayUtil.copyDoubleArray(bounds);
	}

	/**
	 * Replaces both arrays together because validate requires equal lengths; they are stored
	 * without copying.
	 */
	public void setBoundsAndPivots(double[] bounds, IInterpolatable[] pivots) {
	 	this.bounds = bounds;
	 	this.pivots = pivots;

	 	if (DebugFlag.enabled) validate();
	}


	// index of the segment whose bounds enclose value
	private int findSegment(double value) {
		int i;
		// Returns the first i whose bounds, widened by EPSILON, enclose value, so a value on an
		// inner bound picks the lower segment: with bounds {0, 10, 20}, 10 gives 0 and 15 gives 1.
		// If nothing matches, the loop ends at bounds.length - 1.
		for (i = 0; i < bounds.length - 1; i++) {
			double val0 = bounds[i];
			double val1 = bounds[i + 1];

			if ((val0 - EPSILON < value) && (value < val1 + EPSILON)) 
				break;

		}
		return i;
	}



	/**
	 * Always throws with the CORE-0124 message; only the pivots resolved by
	 * interpolate(ParamLookup, boolean) are blended.
	 */
	@Override
	public IInterpolatable interpolate(IInterpolatable obj, double time) {
		String s = CoreStrings.lookup("CORE-0124");
		throw new RuntimeException(s);
	}

	/**
	 * Copies bounds through ArrayUtil and the pivots through ColorInterpolator.cloneAll, and keeps
	 * both include flags.
	 */
	@Override
	public Object getValue() throws CloneException {

		Range o = new Range(getTargetParam());


		o.bounds =  ArrayUtil.copyDoubleArray(this.bounds);
		o.pivots = ColorInterpolator.cloneAll(this.pivots);

		o.includeStart = this.includeStart;
		o.includeEnd = this.includeEnd;
		o.targetParam = this.targetParam;

		if (DebugFlag.enabled) o.validate();
	
		return o;
	}

	/**
	 * The inverse of getValue; obj must be a Range, or the cast throws ClassCastException.
	 */
	@Override
	public void setValue(Object obj) throws CloneException {
		Range range = (Range) obj;

		this.targetParam = range.targetParam;
		
		this.bounds =  ArrayUtil.copyDoubleArray(range.bounds);
		this.pivots = ColorInterpolator.cloneAll(range.pivots);

		this.includeStart = range.includeStart;
		this.includeEnd = range.includeEnd;

		if (DebugFlag.enabled) validate();
	}




	
	/**
	 * Strict mode: an out-of-range value gives null, and so does a missing parameter, which throws
	 * instead when debugging is on.
	 */
	public IInterpolatable interpolate(ParamLookup lookup) throws InterpolateException {
		return interpolate(lookup, true);
	}



    /**
     * Example: bounds {0, 10, 20} and a value of 15 give segment 1 and s = (15 - 10) / (20 - 10) =
     * 0.5, so the result is pivots[1].interpolate(pivots[2], 0.5).
     */
    public IInterpolatable interpolate(ParamLookup lookup, boolean strict) throws InterpolateException {
        Param id = getTargetParam();
        if (id == null) {
            final String s = CoreStrings.lookup("CORE-0125");
            throw new InterpolateException(s);
        }

        IDoubleParam prm0 = (IDoubleParam) lookup.get(id);
        if (prm0 == null) {
            // Non-strict mode skips this level and resolves the first pivot instead.
            if (! strict) {
                return interpolateChild(lookup, strict, pivots[0]);
            } else {
                if (DebugFlag.enabled) {
                    String s = CoreStrings.lookup("CORE-0126");
                    s += id;
                    s += CoreStrings.lookup("CORE-0127");
                    throw new InterpolateException(s);
                } else {
                    return null;
                }
            }

        }

        double param0value = prm0.getValue(0);
        // A single bound has no segment: an in-range value yields a clone of the only pivot, which
        // is resolved further if it is a Range, and an out-of-range value falls through to the
        // branch below.
        if (bounds.length == 1) {
            if (isInRange(param0value)) {
                try {
                    IInterpolatable retobj = (IInterpolatable) pivots[0].getValue();

                    return (retobj instanceof Range) ?
                            ((Range)retobj).interpolate(lookup, strict) :
                            (IInterpolatable) pivots[0].getValue();

                } catch (CloneException e) {
                    e.printStackTrace();
                    return null;
                }
            }
        }
		
        if (isInRange(param0value)) {
            int seg_idx = findSegment(param0value);

            double b0 = bounds[seg_idx];
            // s is 0 at the segment's lower bound and 1 at its upper bound.
            double s = (param0value - b0) / (bounds[seg_idx + 1] - b0);

            IInterpolatable si_ip;
            IInterpolatable ei_ip;

            si_ip = pivots[seg_idx];
            ei_ip = pivots[seg_idx + 1];

            // Nested pivots must resolve to plain objects before blending, and a null from either
            // side is passed straight up.
            if (si_ip instanceof Range) {

                si_ip = ((Range)si_ip).interpolate(lookup, strict);

                if (si_ip == null) {
                    return null;
                }
            }

            if (ei_ip instanceof Range) {

                ei_ip = ((Range)ei_ip).interpolate(lookup, strict);

                if (ei_ip == null) {
                    return null;
                }
            }
            return si_ip.interpolate(ei_ip, s);

        } else {

            // Strict gives null; non-strict clamps to the first pivot below the start and to the
            // last pivot otherwise.
            if (strict) {
                return null;

            } else {
                return (param0value < getStart()) ?
                        interpolateChild(lookup, strict, pivots[0]) :
                        interpolateChild(lookup, strict, pivots[pivots.length - 1]);

            }
        }


    }



    /**
     * Returns the pivot whose bound matches the parameter value within EPSILON, descending into
     * nested Ranges, with no blending; it returns null when the parameter is missing or the value
     * sits between bounds.
     */
    public IInterpolatable getPivotAt(ParamLookup lookup) throws InterpolateException {

        Param id = getTargetParam();
        if (id == null) {
            final String s = CoreStrings.lookup("CORE-0125");
            throw new InterpolateException(s);
        }

        IDoubleParam prm0 = (IDoubleParam) lookup.get(id);
        if (prm0 == null) return null;

        double param0value = prm0.getValue(0);
        int idx = indexOfBound(param0value);
        if (idx < 0) return null;

        if (pivots[idx] instanceof Range) {
            return ((Range)pivots[idx]).getPivotAt(lookup);
        } else {
            return pivots[idx];
        }
    }


    /**
     * First index whose bound lies within EPSILON of the value, or -1.
     */
    private int indexOfBound(double param0value) {
        for (int i = 0; i < bounds.length; i++) {
            double b = bounds[i];
            if ((b - EPSILON < param0value && param0value < b + EPSILON)) 
                return i;
        }
        return -1;
    }



	/**
	 * Nested Ranges are interpolated with the same strictness and other pivots are cloned; a
	 * CloneException is rethrown as an InterpolateException.
	 */
	private IInterpolatable interpolateChild(
			ParamLookup lookup,
			boolean strict,
			IInterpolatable ip
	) throws InterpolateException {
		try {

			return (ip instanceof Range) ?
					((Range)ip).interpolate(lookup, strict) :
					(IInterpolatable) ip.getValue();
					
		} catch (CloneException e) {
			throw new InterpolateException(e);
		}
	}
	
	


	/**
	 * Each end passes if the value lies strictly inside it, or within EPSILON of it when that end
	 * is included. For a range from 0 to 10, a value of 0 is in range only when includeStart is
	 * true, since 0 < 0 fails but 0 - EPSILON < 0 holds.
	 */
	public boolean isInRange(double value) {
		double start = getStart();
		double end = getEnd();

		return (
				(
					(start < value)
					||
					(this.includeStart && (start - EPSILON < value))					
				)
				&& 
				(
					(value < end)
					||
					(this.includeEnd && (value < end + EPSILON))
				)
			);
	}
	
	/**
	 * Returns the live array, so changes made through it, or through setPivot, alter this range.
	 */
	public IInterpolatable[] getPivots() {
		return pivots;
	}

	public void setPivot(int idx, IInterpolatable ip) {
		pivots[idx] = ip;
	}

	/**
	 * From version 1001 on, every field is read from this element, while version 1000 reads
	 * targetParamID from the super element. Older data holds only a start and an end bound with
	 * one pivot each, which is rebuilt here as two-entry arrays.
	 */
	@Override
	public void read(XsReader ctx, Element e) throws XmlSerializeException {
		int version = ctx.readVersion(e);
		
		includeStart = ctx.readBoolean(e, "includeStart");
		includeEnd = ctx.readBoolean(e, "includeEnd");

		if (version >= 1001) {
			pivots = (IInterpolatable[]) ctx.readObject(e, "pivots");
			bounds = (double[]) ctx.readObject(e, "bounds");
			targetParam = 
				(Param) ctx.readObject(e, "targetParamID");
		}
		else if (version >= 1000) {
			bounds = (double[]) ctx.readObject(e, "bounds");
			pivots = (IInterpolatable[]) ctx.readObject(e, "pivots");
			targetParam = 
				(Param) ctx.readObject(ctx.getSuperElement(e), "targetParamID");
		}
		else {
			double start = ctx.readDouble(e, "start");
			double end = ctx.readDouble(e, "end");
			IInterpolatable ip_start = 
				(IInterpolatable) ctx.readObject(e, "pivotStart");
			IInterpolatable ip_end = 
				(IInterpolatable) ctx.readObject(e, "pivotEnd");

			bounds = new double[] { start, end };
			pivots = new IInterpolatable[] { ip_start, ip_end };
			targetParam = (Param) ctx.readObject(ctx.getSuperElement(e), "targetParamID");
		}
	
		// For a model-angle parameter, each bound is passed through MathUtil.convertAngle and the
		// parameter is replaced by ID.toAngleParam.
		if (ID.isModelAngle(targetParam)) {
			for (int i=0; i < bounds.length; i++) {
				bounds[i] = MathUtil.convertAngle(bounds[i]);
			}
			targetParam = ID.toAngleParam(targetParam);

			DebugUtil.printErrOnce("Convert angle value @Range");
		}
		

		if (DebugFlag.enabled) {

		
			 validate();

			// boundCount totals the bounds read, and only when debugging is on.
			if (bounds != null) boundCount += bounds.length;
		
		
		}
	}



	/**
	 * Always writes version 1001 under the keys that the newest branch of read expects.
	 */
	@Override
	public void write(XsWriter ctx, Element e) {

		int version = 1001;
		ctx.writeVersion(e, version);
		
		ctx.writeBoolean(e, "includeStart", includeStart);
		ctx.writeBoolean(e, "includeEnd", includeEnd);

		ctx.writeObject(e, "pivots", pivots);
		ctx.writeObject(e, "bounds", bounds);
		ctx.writeObject(e, "targetParamID", targetParam);
	}




    /**
     * Shows the target and the first bound, plus the second bound when there are at least two;
     * later bounds are not shown, and empty bounds throw.
     */
    @Override
    public String toString() {
        if (bounds.length < 2) {
            int width = 4;
            return getTargetParam().toString()+" : " + PathTemplate.formatNumber(bounds[0], width);
        }
        else {
            int width = 4;
            return getTargetParam().toString()+" : " + PathTemplate.formatNumber(bounds[0], width) + CoreStrings.lookup(
                    "CORE-0128") + PathTemplate.formatNumber(bounds[1], width);
        }
    }



    /**
     * Throws with the CORE-0129 message rather than return null, so toString and
     * RangeUtils.replaceParam fail on a range with no target.
     */
    public Param getTargetParam() {
        if (targetParam == null) {
            String s = CoreStrings.lookup(
                    "CORE-0129");
            throw new RuntimeException(s);
        }
        return targetParam;
    }



    public void setTargetParam(Param ipid) {
        targetParam = ipid;
    }


    /**
     * Shared by all ranges and updated only in read.
     */
    public static int boundCount = 0;
 
 
 
}
