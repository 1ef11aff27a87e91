/*
 * Walks keys depth-first: each Range registers its parameter's pivots once and is then descended
 * into, while other non-null keys are appended to the output list in visit order.
 */
package jp.lanlanex.model3Dp.parts.range.v2;

import java.util.ArrayList;

import jp.lanlanex.framework.range.Range;
import jp.lanlanex.graphics.interpolate.IInterpolatable;

/**
 * キーを再帰的にたどり、Rangeのピボットを登録し、それ以外の要素を集める
 */
public class PivotCollector
{
	public static void collect(IInterpolatable[] keys,
			ArrayList pivotsoutput, PivotManager mgr) throws Exception {
		for (int i=0; i<keys.length; i++) {
			if (keys[i] instanceof Range) {
				Range r = (Range)keys[i];
				// Only the first range seen for each parameter supplies pivots.
				if (!mgr.containsParam(r.getTargetParam())) {
					ParamPivots p = ParamPivots.fromRange(r);
					mgr.addPivots(p);
				}
				collect(((Range)keys[i]).getPivots(), pivotsoutput, mgr);
			}
			else if (keys[i] instanceof IInterpolatable) {
				pivotsoutput.add(keys[i]);
			}
		}
	}
}
