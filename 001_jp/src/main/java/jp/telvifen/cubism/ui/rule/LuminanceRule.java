/*
 * Scores 1 when a region's getIndex is above (brighterThan) or below (darkerThan) that of the
 * chosen region named by targetName, and 0 otherwise.
 */
package jp.telvifen.cubism.ui.rule;

import jp.telvifen.cubism.ui.face.Candidate;
import jp.telvifen.cubism.ui.face.CandidateSearch;
import jp.telvifen.cubism.ui.face.Category;
import jp.telvifen.cubism.ui.face.LogLevel;
import jp.telvifen.cubism.ui.face.region.ColorRegion;

/**
* 対象の色領域と比較して、明るいか暗いかを判定します。
*
*/

public class LuminanceRule extends ColorRule
{
	
	
	String targetName;
	/**
	 * Fixed by the factory used; true selects the greater-than test.
	 */
	boolean brighter;   //明るいならtrue

	private LuminanceRule(String name, boolean morebright){
		targetName = name;
		brighter = morebright;
	}

	public static LuminanceRule brighterThan(String name)
	{
		return new LuminanceRule(name, true);
	}
	
	public static LuminanceRule darkerThan(String name)
	{
		return new LuminanceRule(name, false);
	}

	///////////////////////////////////////////////////////////////////////////////////////
	
	/**
	 * 領域スコアを計算します
	 */
	@Override
	public double score(CandidateSearch ref, Candidate candidate,
			Category category, ColorRegion group)
	{
		// Only getIndex values are compared, never colors; a missing target is logged and scores
		// 0, and equal indexes score 0 in both modes.
		ColorRegion target = candidate.findChosen(targetName);
		
		if(target == null){
			ref.log(LogLevel.ERROR, "Rule target - %s - not found .", targetName);
			return 0;
		}
		
		if (brighter){
			//　自分の方が大きいか（明るいか）
			return (group.getIndex() > target.getIndex()) ? 1 : 0;
		}
		else{
			//　自分の方が小さいか（暗いか）
			return (group.getIndex() < target.getIndex()) ? 1 : 0;
		}
	}
	
}
