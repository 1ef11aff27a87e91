/*
 * Builds a nested Range table from a map of parameter IDs to boundary lists and a source value.
 * create turns BoundWrapper arrays in the map into lists of Bound, drops IDs with no bounds, sorts
 * the rest and passes them to buildRange. buildRange handles one ID per level, recording each of
 * its bound values in a MapParamResolver shared by the whole recursion, and at the bottom
 * evaluates the source value under the values recorded along the path. replaceParam duplicates
 * pivots and renames a target parameter throughout nested ranges.
 */
package jp.lanlanex.framework.range;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import jp.lanlanex.framework.ID;
import jp.lanlanex.framework.IParam;
import jp.lanlanex.framework.param.ParamDouble;
import jp.lanlanex.graphics.interpolate.CannotInterpolateException;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.ui.undo.UndoStateException;
import jp.lanlanex.util.ColorFormat;
import jp.lanlanex.util.DebugFlags;
import jp.lanlanex.util.DebugUtil;

public class RangeUtils
{
    /**
     * Changes the caller's map: each BoundWrapper[] value is replaced by an ArrayList of its
     * Bounds, keeping every wrapper whatever its enabled flag. Any other value must already be an
     * ArrayList of Bound.
     */
    public static IInterpolatable create(HashMap map, IInterpolatable value) throws UndoStateException, CannotInterpolateException {
        Set set = map.keySet();
        // A copy of the keys, so removing empty IDs from it below leaves the map's entries in
        // place.
        ArrayList params  = new ArrayList(set);

        for (ID id : (ArrayList<ID>)params) {
            Object boundobj = map.get(id);
            if (boundobj instanceof BoundWrapper[]) {
                // boundWrapperを削除して、bound[]を抽出
                ArrayList bounds = new ArrayList();
                BoundWrapper[] wrappers = (BoundWrapper[])boundobj;
                for (int i = 0; i < wrappers.length; i++) {
                    bounds.add(wrappers[i].getBound());
                }
                map.put(id, bounds);
            }
        }
        
        if (debug) System.out.printf("------------- dump create range ------------\t\t\t\t\t@@UtRange\n");

        for (Iterator I = params.iterator(); I.hasNext();) {
            ID id = (ID.Param)I.next();             // Ph1 : Param
            ArrayList bounds = (ArrayList)map.get(id); // Ph1 : bound

            if (debug) System.out.println("id : " + id);
            for (Bound bound : (ArrayList<Bound>)bounds) {
                if (debug) System.out.println("\tb : " + bound);
            }// -- Ph1 : 現在登録されているbounds

            // One-bound lists are kept; an empty list drops its ID, since boundValues would throw
            // for it.
            if (bounds.size() == 1) {
                ;
            } else if (bounds.size() == 0) {
                I.remove();
            }
        }
        
        if (debug) ColorFormat.dump(params);

        // Sorting needs Comparable IDs and fixes the nesting: the first ID becomes the outermost
        // Range.
        Collections.sort(params);               // Ph1

        IInterpolatable ret = buildRange(params, map, value, new MapParamResolver());    // Ph2

        if (DebugFlags.enabled)
        {
            checkRange(ret);
        }

        return ret;
    }

    // IDごとのパラメータを保持するresolver
    static class MapParamResolver implements ParamResolver
    {
        /**
         * Holds one value per ID; put overwrites, so it reflects the most recent value set for
         * each ID.
         */
        HashMap params = new HashMap();
        public void put(ID.Param id, IParam param)
        {
            params.put(id, param);
        }
        public IParam resolve(ID.Param id)
        {
            return (IParam)params.get(id);
        }
        public void clear()
        {
            ColorFormat.dump(params);
        }
    }

    /**
     * Walks every pivot of every nested Range and throws on any null leaf.
     */
    static void checkRange(IInterpolatable value)
    {
        if(value instanceof Range) {
            Range range = (Range)value;
            IInterpolatable[] pivots = range.getPivots();
            for (int i = 0; i < pivots.length; i++) {
                checkRange(pivots[i]);
            }
        } else {
            if(value == null) {
                throw new RuntimeException("Illegal State");
            }
        }
    }

    static IInterpolatable buildRange(ArrayList params, HashMap boundsMap, IInterpolatable value, MapParamResolver resolver) throws UndoStateException, CannotInterpolateException
    {
        if (params.size() == 0)
        { // 最終段　ここから上にもどる
            if (value instanceof Range)
            {
                Range table = (Range)value;
                // exactMatch is false, so a parameter missing from the resolver or outside the
                // source table falls back to an end pivot instead of failing.
                IInterpolatable val = table.interpolate(resolver, false); // Ph4 : もとvalueのrangeを
                // resolverに指定したID及び値で解決する。
                if (val != null)
                {
                    return val;
                }
                else
                {
                    val = table.interpolate(resolver, false);
                    throw new RuntimeException("Illegal State");
                }

            }
            else
            {
                // A non-Range source is returned as its getValue6 result rather than the source
                // itself.
                return (IInterpolatable)value.getValue6();
            }
        }
        else
        { // 木をくだってくる
          // params.size()を使って、処理すべきランクを得て、分岐
            ID.Param id = (ID.Param)params.get(0);
            double[] bounds = boundValues(boundsMap, id);
            IInterpolatable[] pivots = new IInterpolatable[bounds.length];

            // Removing the current ID from a clone leaves the caller's list intact for its other
            // iterations.
            ArrayList list2 = (ArrayList)params.clone();
            list2.remove(id);

            for (int i = 0; i < pivots.length; i++)
            {
                double currentValue = bounds[i];
                // The key is overwritten on each pass and deeper levels set their own IDs, so the
                // leaf sees one value per ID on the current path. Example: A with bounds {0, 1}
                // and B with {2} evaluate the leaf at A=0, B=2 and then A=1, B=2, giving a Range
                // on A whose two pivots are one-bound Ranges on B.
                resolver.put(id, new ParamDouble(id, currentValue));

                pivots[i] = buildRange(list2, boundsMap, value, resolver);
                if (pivots[i] == null)
                {
                    throw new RuntimeException("Illegal State");
                }

            }

            Range ret = new Range(id);
            ret.setBoundsAndPivots(bounds, pivots);
            return ret;
        }
    }

    /**
     * Takes the values in list order without sorting them; a missing or empty list throws.
     */
    static double[] boundValues(HashMap map, ID.Param id)
    {
        ArrayList arr = (ArrayList)map.get(id);
        if (arr == null || arr.size() == 0)
        {
            throw new RuntimeException("Not Implemented");
        }

        double[] ret = new double[arr.size()];
        for (int i = 0; i < ret.length; i++)
        {
            Bound boundData = (Bound)arr.get(i);
            ret[i] = boundData.getDoubleValue();
        }
        return ret;
    }

    /**
     * pivotsを複製し、その中の古いidを新しいidに置き換える。
     */
    public static IInterpolatable[] replaceParam(IInterpolatable[] pivots, ID.Param currentParam, ID.Param nextParam) throws UndoStateException, CannotInterpolateException
    {
        // Each pivot is replaced by its getValue6 result, and the renaming then runs on those
        // results rather than on the passed pivots.
        IInterpolatable[] ret = new IInterpolatable[pivots.length];
        for (int I = 0; I < ret.length; I++)
        {
            IInterpolatable val = (IInterpolatable)pivots[I].getValue6();
            ret[I] = val;
        }

        replaceParamIn(ret, currentParam, nextParam);
        return ret;
    }

    /**
     *  古いidを新しいidに置き換える。再帰的に見ていく
     */
    private static void replaceParamIn(IInterpolatable[] pivots, ID.Param currentParam, ID.Param nextParam)
    {
        // Depth first: nested pivots are renamed before the Range holding them, and a nested Range
        // without a target parameter throws from getTargetParam.
        for (int I = 0; I < pivots.length; I++)
        {
            IInterpolatable val = pivots[I];
            if (val instanceof Range)
            {
                Range next = (Range)val;
                replaceParamIn(next.pivots, currentParam, nextParam);
                if (next.getTargetParam().equals(currentParam))
                {
                    next.setTargetParam(nextParam);
                }
            }
        }
    }

    private static boolean debug = false;
    static {
        // Prints only when the debug flag is true and developer mode is on.
        if (debug) {
            if (DebugUtil.getDeveloperMode()) System.out.println(" < DEBUG : jp.lanlanex.framework.range.UtRange > ");
        }
    };
}
