/*
 * Scores a color region as the highest score among a fixed set of color-range rules, so a region
 * passes when it falls inside any one of the ranges.
 */
package jp.telvifen.cubism.ui.rule;

import jp.telvifen.cubism.ui.face.Candidate;
import jp.telvifen.cubism.ui.face.CandidateSearch;
import jp.telvifen.cubism.ui.face.Category;
import jp.telvifen.cubism.ui.face.region.ColorRegion;

/**
 * 入れたルールのうち最大のスコアを返します
 */
public class AnyOfRule extends ColorRule
{

	/**
	 * 対象の色範囲
	 */
	ColorRangeRule[] rules;

	/////////////////////////////////////////////////////////////////

	public AnyOfRule(ColorRangeRule... uses){

		rules = uses;

	}



	@Override
	public double score(CandidateSearch ref, Candidate candidate,
			Category category, ColorRegion group)
	{

		// Starting at 0 means an empty rule array scores 0 and a negative sub-score can never win.
		double best = 0;
		for(int i = 0 ; i < rules.length ; i ++){
			double iScore = rules[i].score(ref, candidate, category, group);
			if(best < iScore)  best = iScore;
		}

		return best;
	}




	


	//////////////////////////////////////////////////////////////
}
