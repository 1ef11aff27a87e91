/*
 * A colour rule that gives a region 1 unless the candidate already chose that region for the named
 * target, in which case it gives 0.
 */
package jp.telvifen.cubism.ui.rule;

import jp.telvifen.cubism.ui.face.Candidate;
import jp.telvifen.cubism.ui.face.CandidateSearch;
import jp.telvifen.cubism.ui.face.Category;
import jp.telvifen.cubism.ui.face.region.ColorRegion;

/**
 * 指定した対象に選ばれた色領域を除外します
 */
public class ExcludeRef extends ColorRule
{
	String targetName;

	public static ExcludeRef of(String targetName){
		ExcludeRef result = new ExcludeRef();
		result.targetName = targetName;
		return result;
	}

	@Override
	public double score(CandidateSearch ref, Candidate candidate,
			Category category, ColorRegion group)
	{
		// This is an identity comparison, so only the same ColorRegion instance scores 0.
		return candidate.findChosen(targetName) == group ? 0 : 1;
	}
}
