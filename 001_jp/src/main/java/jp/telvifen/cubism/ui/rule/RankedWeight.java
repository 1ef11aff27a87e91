/*
 * Scales each region's weight by its area relative to the largest area in the group.
 */
package jp.telvifen.cubism.ui.rule;

import java.util.Arrays;
import java.util.HashMap;

import jp.telvifen.cubism.ui.face.CandidateSearch;
import jp.telvifen.cubism.ui.face.Category;
import jp.telvifen.cubism.ui.face.region.ColorRegion;

/**
* 一番大きいものとの比を重みとして掛けます。
*/

class RankedWeight extends WeightStrategy
{
	
	
	public RankedWeight(double weight)
	{
		super(weight);
	}

	
	@Override
	public void apply(CandidateSearch ref,
			HashMap ratioMap,Category category,ColorRegion[] group,HashMap range)
	{
		
		//降順に並び替え
		Arrays.sort(group,new IntensityComparator(this));
		
		// The sort reorders the caller's array in place so group[0] holds the largest area; group
		// must be non-empty.
		double bigMarginal   = group[0].getArea();  //一番大きい値
		
		
		for(int i = 0 ; i < group.length ; i++)
		{
			
			////////////////////////////////////////////////////////////////////
			// 一番大きいものとの比を求める
			
			
			double gravRatio = group[i].getArea();
			// Example: areas 400 and 100 give factors 1 and 0.25.
			double ratio     = gravRatio / bigMarginal;
			
			scaleWeight(range,group[i],ratio);
		}

		
	}
	
}
