/*
 * Walks an interpolatable tree depth-first. It registers one pivot set in the manager for each
 * range target parameter, and adds every interpolatable that is not a range to the entities list.
 */
package jp.lanlanex.model3Dp.parts.range.v2;

import java.util.ArrayList;

import jp.lanlanex.framework.range.Range;
import jp.lanlanex.graphics.interpolate.IInterpolatable;

public class PivotCollector
{
	public PivotCollector()
	{}
	
	public static void collectPivots(IInterpolatable[] ips, ArrayList entities, PivotManager man)
	{
		for (int i = 0; i < ips.length; i++) {
			if (ips[i] instanceof Range) {
				
				Range range = (Range) ips[i];
				// Only the first range seen for a parameter supplies its pivots. Later ranges on
				// that parameter are still descended into.
				if (!man.hasPivots(range.getTargetParam())) {
					ParamPivots pvt = ParamPivots.fromRange(range);
					man.addPivots(pvt);
				}
				
				// depth-first into the range's nested interpolatables
				collectPivots(((Range) ips[i]).getPivots(), entities, man);
			}
			else if (ips[i] instanceof IInterpolatable) {
				entities.add(ips[i]);
			}
		}
	}
}
