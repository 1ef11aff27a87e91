/*
 * Scales each region's weight down by how far the value of its getDominantCount, converted as a
 * color, lies from that of the single region registered under targetName in ratioMap. The closest
 * region keeps its weight, and the others lose strength per unit of extra distance.
 */
package jp.telvifen.cubism.ui.rule;

import java.util.HashMap;
import java.util.HashSet;

import jp.telvifen.cubism.ui.face.CandidateSearch;
import jp.telvifen.cubism.ui.face.Category;
import jp.telvifen.cubism.ui.face.region.ColorRegion;
import jp.lanlanex.graphics.colorpicker.ColorSpaceConverter;

/**
* 対象の色で判定します
*/

class NearestWeight extends WeightStrategy
{
	
	String targetName;
	double strength;
	
	public NearestWeight(double weight,String targetName,double strength){
		super(weight);
		this.targetName = targetName;
		this.strength   = strength;
	}
	
	
	@Override
	public void apply(CandidateSearch ref,
			HashMap ratioMap,Category category,ColorRegion[] group,HashMap range)
	{
		
		HashSet hairSet = (HashSet)ratioMap.get(targetName);
		// If the name maps to zero regions or to several, every weight is left unchanged.
		if(hairSet.size() != 1){//ないもしくはコンフリクト
			return;
		}
		
		double[] hair = ColorSpaceConverter.convert(((ColorRegion)hairSet.iterator().next()).getDominantCount(),null);
		
	
		double min = Double.POSITIVE_INFINITY;
		double[] likeness = new double[group.length];  //対象の色との差
		
	
		for(int i = 0 ; i < group.length ; i++)
		{
		
			double lik = ColorSpaceConverter.distance(ColorSpaceConverter.convert(group[i].getDominantCount(),null),hair);
			likeness[i] = lik;
			if(lik < min) min = lik;
		}
		
		//一番近いものとの差に応じて重みを下げる
		
		for(int i = 0 ; i < likeness .length ; i++){
			
			double rising = likeness[i] - min;
			// Example: strength 0.1 and distances 2, 5 and 15 give factors 1, 0.7 and -0.3, and
			// scaleWeight clamps the last to 0.
			scaleWeight(range,group[i],1d - strength * (rising));
			
		}
		
	}
	
}
