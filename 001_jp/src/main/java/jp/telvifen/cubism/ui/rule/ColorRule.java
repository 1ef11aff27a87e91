/*
 * Base for rules that score one color region of a candidate between 0 and 1; falloff turns a
 * distance into such a score.
 */
package jp.telvifen.cubism.ui.rule;

import jp.telvifen.cubism.ui.face.Candidate;
import jp.telvifen.cubism.ui.face.CandidateSearch;
import jp.telvifen.cubism.ui.face.Category;
import jp.telvifen.cubism.ui.face.region.ColorRegion;
import jp.lanlanex.util.MathUtil;

/**
 * 色領域についてのスコア計算に用いるクラスです
 * 
 */
public abstract class ColorRule
{

	
	/**
	 * この色領域が正しい場合は、1
	 * 正しくない場合は0
	 * 
	 * 中間ではいわゆる信頼度につなげられるものです
	 */
	public abstract double score(CandidateSearch ref, Candidate header,
			Category category, ColorRegion group);

	
	
	
	
	
	
	/**
	 * 中心からの距離に応じて0～1を返します
	 */
	protected static double falloff(double val, double center, double receptive)
	{

		if (receptive == 0)
		{
			if (MathUtil.isWithin(val, center, 0.000001))
				return 1;
			else
				return 0;
		}

		//fade curve = -2x + 2
		double gain = (val - center);

		// Full score while |val−center| ≤ receptive/2, then a linear drop to 0 at receptive; with
		// receptive 10, distance 3 gives 1, 7 gives 0.6 and 10 gives 0.
		double result = -2.0d * Math.abs(gain) / receptive + 2d;

		if (result < 0)
			result = 0;
		else if (result > 1d)
			result = 1d;

		return result;

	}
	
	@Override
	public String toString(){
		return getClass().getSimpleName();
	}
}
