/*
 * Tests a region's average color against that of a previously chosen region named by targetName,
 * returning 1 or 0. The factory methods fix the comparison and the threshold; score looks the
 * target up through the candidate, converts both colors with ColorSpaceConverter and compares a
 * single component.
 */
package jp.telvifen.cubism.ui.rule;

import jp.telvifen.cubism.ui.face.Candidate;
import jp.telvifen.cubism.ui.face.CandidateSearch;
import jp.telvifen.cubism.ui.face.Category;
import jp.telvifen.cubism.ui.face.LogLevel;
import jp.telvifen.cubism.ui.face.region.ColorRegion;
import jp.lanlanex.graphics.colorpicker.ColorSpaceConverter;

/**
 * 参照したターゲットの明度と比較します。
 * 
 */
public class BrightnessRule extends ColorRule
{
	

	/**
	 * 対象となる色領域の名前です
	 */
	String targetName;

	/**
	 * 明度を比較して、暗いか明るいか判定
	 */
	BrightnessComparison comparison;

	/**
	 * 比較の閾値です。
	 */
	double threshold;

	private BrightnessRule()
	{

	}


	public static BrightnessRule darkerThan(String name, double a)
	{
		BrightnessRule result = new BrightnessRule();
		result.targetName = name;
		result.comparison = BrightnessComparison.DARKER_THAN;
		result.threshold = a;

		return result;
	}

	public static BrightnessRule sameAs(String name, double a)
	{
		BrightnessRule result = new BrightnessRule();
		result.targetName = name;
		result.comparison = BrightnessComparison.SAME_AS;
		result.threshold = a;

		return result;
	}

	public static BrightnessRule palerThan(String name, double a)
	{
		BrightnessRule result = new BrightnessRule();
		result.targetName = name;
		result.comparison = BrightnessComparison.PALER_THAN;

		result.threshold = a;

		return result;
	}




	/**
	 * 対象と色を比較してスコアを返します
	 */
	@Override
	public double score(CandidateSearch ref, Candidate candidate,
			Category category, ColorRegion group){

		// A missing target is logged as an error and scores 0 instead of throwing.
		ColorRegion target = candidate.findChosen(targetName);

		if (target == null)
		{
			ref.log(LogLevel.ERROR, "Rule target - %s - not found .", targetName);
			return 0;
		}

		int targetColor = target.getAverageColor();
		int myColor = group.getAverageColor();

		// Either color having a zero top byte scores 0 before any conversion happens.
		if((targetColor & 0xFF000000) == 0){
			return 0;
		}
		
		
		if((myColor & 0xFF000000) == 0){
			return 0;
		}

		
		double[] targetRGB = ColorSpaceConverter.convert(targetColor,null);
 		double[] myRGB = ColorSpaceConverter.convert(myColor,null);

		switch (comparison){

		case DARKER_THAN:  //暗い方が大きい
			// Example: a target component of 0.6 and a threshold of 0.1 require the region's value
			// below 0.5; exactly 0.5 fails.
			return (myRGB[2] < (targetRGB[2] - threshold)) ?  1d : 0d;
		case BRIGHTER_THAN:   
			return (myRGB[2] > (targetRGB[2] + threshold)) ?  1d : 0d;
		case SAME_AS:
			// Both bounds are strict, so a threshold of 0 can never match.
			if (!( (targetRGB[2] - threshold) < myRGB[2] && myRGB[2]  < (targetRGB[2] + threshold)))
				return 0;
			return 1d;
			
		case PALER_THAN:
			
			// Unlike the other cases, this one compares component 1 rather than component 2.
			return (myRGB[1] < (targetRGB[1] - threshold)) ?  1d : 0d;
	
		default:
			throw new RuntimeException("Not impl _" + comparison);
		}
	}

}
