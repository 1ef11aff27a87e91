/*
 * Base for strategies that multiply per-region weights held in a map. The factories build the
 * ranked, spread and nearest variants, and each apply adjusts weights through scaleWeight, so
 * strategies applied in turn compound multiplicatively.
 */
package jp.telvifen.cubism.ui.rule;

import java.util.HashMap;

import jp.telvifen.cubism.ui.face.CandidateSearch;
import jp.telvifen.cubism.ui.face.Category;
import jp.telvifen.cubism.ui.face.region.ColorRegion;

public abstract class WeightStrategy 
{
	double amount;
	
	public WeightStrategy(double weight)
	{
		amount = weight;
	}
	
	
	/**
	* 重みをかけるメソッド
	*/
	public abstract void apply(CandidateSearch ref,
			HashMap ratioMap,Category category,ColorRegion[] group,HashMap weight);

	
	public static WeightStrategy ranked(double weight)
	{
		return new RankedWeight(weight);
	}
	
	public static WeightStrategy spread(double weight,double spread)
	{
		return new SpreadWeight(weight,spread);
	}
	
	public static WeightStrategy nearest(double weight,String target,double spread)
	{
		return new NearestWeight(weight,target,spread);
	}
	
	
	/**
	* 領域の重みに係数を掛けます。
	*/
	public void scaleWeight(HashMap weightMap,ColorRegion region,double weight)
	{
		// Negative factors become 0; region must already map to a Double, since a missing entry
		// fails when unboxed.
		if(weight < 0d)weight = 0d;                                  //0より下はだめ
		double oldWeight = ((Double)weightMap.get(region)).doubleValue();
		weightMap.put(region,oldWeight * weight);
		
	}
}
