/*
 * Scales each region's weight by how far component 2 of its converted getDominantCount value rises
 * above the group's lowest value, so the lowest region keeps its full weight.
 */
package jp.telvifen.cubism.ui.rule;

import java.util.HashMap;

import jp.telvifen.cubism.ui.face.CandidateSearch;
import jp.telvifen.cubism.ui.face.Category;
import jp.telvifen.cubism.ui.face.region.ColorRegion;
import jp.lanlanex.graphics.colorpicker.ColorSpaceConverter;

/**
* 一番暗いものとの明度の差に応じて重みを下げます。
*/

class SpreadWeight extends WeightStrategy
{
	
	double spread;
	
	
	public SpreadWeight(double weight,double spread)
	{
		super(weight);
		this.spread = spread;
	}
	
	@Override
	public void apply(CandidateSearch ref,
			HashMap ratioMap,Category category,ColorRegion[] group,HashMap range)
	{
		double min =  999;
		double max = -999;
		
		for(int i = 0 ; i < group.length ; i++){
			double[] col = ColorSpaceConverter.convert(group[i].getDominantCount(),null);
			
			if(max < col[2]) 
				max = col[2];
			
			if(min > col[2]) 
				min = col[2];

		}
		

		for(int i = 0 ; i < group.length ; i++){
			double[] col = ColorSpaceConverter.convert(group[i].getDominantCount(),null);
			// Example: spread 2 with values 0.2 and 0.5 gives factors 1 and 0.4; negative factors
			// are clamped to 0 by scaleWeight.
			double ratio = (1d - spread * (col[2] - min));
			scaleWeight(range,group[i],ratio);
		}
		
		
	}
	
}
