/*
 * Scores how densely a region's pixels fill its bounding rectangle, peaking when that fill ratio
 * matches a scaled disc-in-square ratio.
 */
package jp.telvifen.cubism.ui.rule;

import jp.telvifen.cubism.ui.face.Candidate;
import jp.telvifen.cubism.ui.face.CandidateSearch;
import jp.telvifen.cubism.ui.face.Category;
import jp.telvifen.cubism.ui.face.region.ColorRegion;
import jp.telvifen.type_editor.LDRect;

public class AreaRule extends ColorRule
{

	double scale;
	double falloff;

	private AreaRule(double scale, double falloff)
	{
		this.scale = scale;
		this.falloff = falloff;
	}

	public static AreaRule create(double val, double amo)
	{
		// π·0.5·0.5 is the area of a disc of diameter 1, so val 1 expects a density of about
		// 0.785, the share of a square a touching disc covers.
		return new AreaRule(val * Math.PI * 0.5 * 0.5, amo);
	}

	///////////////////////////////////////////////////////////////////////////////////////
	@Override
	public double score(CandidateSearch ref, Candidate candidate,
			Category category, ColorRegion group)
	{
		LDRect bounds = group.getRect();
		
		double myArea = bounds.width * bounds.height;

		//そのものとのピクセル割合
		double ownDensity = group.getPixelCount() / myArea;

		// Example: val 1 and amo 0.4 give a center of 0.785; a density of 0.5 is 0.285 away, so
		// falloff gives -2·0.285/0.4+2 = 0.575.
		return falloff(scale, ownDensity, falloff);
	}

}
