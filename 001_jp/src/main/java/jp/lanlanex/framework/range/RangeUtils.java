/*
 * Builds a Range tree from per-parameter bound lists, and copies pivot arrays with one target
 * parameter renamed. create turns the map's entries into lists of Bound, drops parameters with no
 * bounds, and sorts the rest. It then calls buildRange, which recurses one parameter per level
 * while a shared ParamMap holds the current value of each outer parameter. At the leaves the base
 * object is evaluated at those values when it is a Range, or cloned otherwise, so each combination
 * of bound values gets its own pivot.
 */
package jp.lanlanex.framework.range;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import jp.lanlanex.framework.ID.Param;
import jp.lanlanex.framework.IParam;
import jp.lanlanex.framework.param.ParamDouble;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.graphics.interpolate.InterpolateException;
import jp.lanlanex.ui.errors.CloneException;
import jp.lanlanex.util.DebugFlag;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.util.ModelUtil;



public class RangeUtils {

	/**
	 * Off by default; turns on the dump printed by create.
	 */
	private static boolean DEBUG = false;
	static {
		if (DEBUG && DebugUtil.isDeveloperMode()) {
			System.out.println(" < DEBUG : jp.lanlanex.framework.range.UtRange > ");
		}
	}

	
	/**
	 * Builds with no preset parameter values.
	 */
	public static IInterpolatable create(HashMap map, IInterpolatable pv)
    throws InterpolateException, CloneException {
		return create(map, pv, null);
	}


	/**
	 * map goes from Param to either a BoundWrapper[] or an ArrayList of Bound, and BoundWrapper
	 * arrays are replaced in the caller's map by lists of their Bounds. The optional paramhash
	 * gives starting values in the lookup, which are read when a Range base is evaluated at the
	 * leaves.
	 */
	public static IInterpolatable create(HashMap map, IInterpolatable pv, HashMap paramhash)
    throws InterpolateException, CloneException {

		Set ids = map.keySet();
		ArrayList sorted = new ArrayList(ids);

		for (Iterator i = sorted.iterator(); i.hasNext(); ) {
			Param id = (Param) i.next();
			Object entry = map.get(id);

			if (entry instanceof BoundWrapper[]) {
				ArrayList bound_list = new ArrayList();
				BoundWrapper[] bs = (BoundWrapper[]) entry;
				for (int j = 0; j < bs.length; j++) {
					bound_list.add(bs[j].getBound());
				}
				map.put(id, bound_list);
			}
		}
		
		
		if (DEBUG) {
			System.out.printf("------------- dump create range ------------\t\t\t\t\t@@UtRange\n");
		}

		for (Iterator i = sorted.iterator(); i.hasNext(); ) {
			Param id = (Param) i.next();
			ArrayList bset_list = (ArrayList)map.get(id);

			if (DEBUG) System.out.println("id : " + id);
			for (Iterator bset_it = bset_list.iterator(); bset_it.hasNext(); ) {				
				Bound bound = (Bound) bset_it.next();

				if (DEBUG) System.out.println("\tb : " + bound );
			}

			// Parameters with an empty list leave the build order, since getBoundValues would
			// throw on them.
			if (bset_list.size() == 0) {
				i.remove();
			}
		}

		if (DEBUG) ModelUtil.clearCollection(sorted); 
		
		// Sorting fixes the nesting order, with the first id outermost; Param must be Comparable
		// for this call.
		Collections.sort(sorted);

		ParamMap params = new ParamMap();
		if (paramhash != null) registerParams(paramhash, params);

		IInterpolatable rv = buildRange(sorted, map, pv, params);



		if (DebugFlag.enabled) validateTree(rv);
		
		
		return rv;

	}



	/**
	 * Stores a getValue copy of each parameter; any exception is printed and ends the loop,
	 * leaving the entries already stored.
	 */
	private static void registerParams(HashMap paramhash, ParamMap params) {
		Param eid = null;
		IParam p = null;

		try {
			for (Iterator it = paramhash.keySet().iterator(); it.hasNext(); ) {

				eid = (Param)it.next();
                p = (IParam)((IParam)paramhash.get(eid)).getValue();
				params.put(eid, p);
			}
		}
		catch (Throwable e) {
			e.printStackTrace();

		}
	}




	
	 /**
	  * Takes the first id as this level's target, sets it in params to each of its bound values in
	  * turn, and recurses on the remaining ids. With A {0, 1} and B {0, 5, 10}, the result is a
	  * Range on A whose two pivots are Ranges on B with three pivots each, six leaves in all.
	  */
	 static IInterpolatable buildRange(
			 ArrayList sorted,
			 HashMap map,
			 IInterpolatable bk,
			 ParamMap params
	     ) throws InterpolateException, CloneException {

		 // Leaf: a Range base is evaluated non-strictly at the current parameter values, and any
		 // other base is cloned.
		 if (sorted.size() == 0) {
			 if (bk instanceof Range) {
				 Range range = (Range)bk;

				 IInterpolatable ip = range.interpolate(params, false);
				 if (ip == null) {
					 ip = range.interpolate(params, false);
					 throw new RuntimeException("Illegal State");
				 } else {
					 return ip;
				 }
			 } else {
				 return (IInterpolatable) bk.getValue();
			 }			 
		 }
		 
		 Param id = (Param) sorted.get(0);
		 double[] bounds = getBoundValues(map, id);		 
		 IInterpolatable[] pivots = new IInterpolatable[bounds.length];


		 // A fresh copy, so each sibling call at this level sees the same remaining order.
		 ArrayList newList = (ArrayList)sorted.clone();
		 newList.remove(id);

		 for (int i = 0; i < pivots.length; i++) {
			 double value = bounds[i];

			 params.put(id, new ParamDouble(id, value) );
			 pivots[i] = buildRange(newList, map, bk, params);
			 if (pivots[i] == null) {
				 throw new RuntimeException("Illegal State");
			 }
		 }
		 
		 
		 Range range = new Range(id);
		 range.setBoundsAndPivots(bounds, pivots);

		 return range;
	 }
	 
	 /**
	  * A missing or empty list throws.
	  */
	 static double[] getBoundValues(
			 HashMap map,
			 Param id 
	     )  {

		 ArrayList bs = (ArrayList)map.get(id);
		 if (bs != null && bs.size() != 0) {
			 double values[] = new double[bs.size()];
			 for (int i = 0; i < values.length; i++) {
				 values[i] = ((Bound)bs.get(i)).getDoubleValue();
			 }
			 return values;
		 } else {
			 throw new RuntimeException("Not Implemented");				
		 }
	 }
 
	  /**
	   * Throws when any leaf reached through Range pivots is null.
	   */
	  static void validateTree(IInterpolatable ip) {
		  if (ip instanceof Range) {
			  Range range = (Range)ip;
			  IInterpolatable[] pivots = range.getPivots();
			  for (int i = 0; i < pivots.length; i++) {
				  validateTree(pivots[i]);
			  }
		  } else if (ip == null) {
			  throw new RuntimeException("Illegal State");
		  }
	  }






	/**
	 * Clones every pivot, then retargets each nested Range in the clones from id1 to id2.
	 */
	public static IInterpolatable[] copyWithParamReplaced(IInterpolatable[] pivots, Param id1, Param id2) 
    throws CloneException {

		IInterpolatable[] ret_ip = new IInterpolatable[pivots.length];

		for (int i = 0; i < ret_ip.length; i++) {
			ret_ip[i] = (IInterpolatable)pivots[i].getValue();
		}


		replaceParam(ret_ip, id1, id2);

		return ret_ip;

	}


	/**
	 * Recurses into nested pivots before checking a range's own target, so every depth is covered.
	 */
	static private void replaceParam(IInterpolatable[] pivots, Param id1, Param id2) {
		for (int i = 0; i < pivots.length; i++) {
			IInterpolatable ip = pivots[i];
			if (ip instanceof Range) {
				Range range = (Range)ip;
				replaceParam(range.pivots, id1, id2);
				if (range.getTargetParam().equals(id1))
					range.setTargetParam(id2);
			}
		}
	}

}
