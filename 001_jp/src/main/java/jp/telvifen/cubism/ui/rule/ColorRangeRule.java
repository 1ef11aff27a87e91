/*
 * Accepts a region when its average color, converted by ColorSpaceConverter, lies inside an
 * axis-aligned box given by a center and a half-width per component, scoring 1 inside and 0
 * outside.
 */
package jp.telvifen.cubism.ui.rule;

import jp.telvifen.cubism.ui.face.Candidate;
import jp.telvifen.cubism.ui.face.CandidateSearch;
import jp.telvifen.cubism.ui.face.Category;
import jp.telvifen.cubism.ui.face.region.ColorRegion;
import jp.lanlanex.graphics.colorpicker.ColorSpaceConverter;

/**
 * 色空間での範囲を指定します。
 */
public class ColorRangeRule extends ColorRule
{

	/**
	 * Each center and range pair defines the inclusive interval center ± range on one converted
	 * component.
	 */
	double centerX;
	double centerY;
	double centerZ;

	double rangeX;
	double rangeY;
	double rangeZ;

	public ColorRangeRule(String name, double centerX, double centerY, double centerZ, double rangeX,
			double rangeY, double rangeZ)
	{
		this.centerX = centerX;
		this.centerY = centerY;
		this.centerZ = centerZ;

		this.rangeX = rangeX;
		this.rangeY = rangeY;
		this.rangeZ = rangeZ;

	}

	/**
	 * 中心からの範囲を外れていたらゼロとします。
	 */
	@Override
	public double score(CandidateSearch ref, Candidate candidate,
			Category category, ColorRegion group)
	{

		int rgb = group.getAverageColor();
		// A zero top byte scores 0 without converting.
		if ((rgb & 0xFF000000) == 0)
			return 0;

		double[] rgbVal = ColorSpaceConverter.convert(rgb, null);


		// Bounds are inclusive: center 0.5 with range 0.1 accepts 0.4 and 0.6 but rejects 0.61.
		if ((rgbVal[0] < (centerX - rangeX)) || ((centerX  + rangeX) < rgbVal[0]))
				return 0;
			
		if ((rgbVal[1] < (centerY - rangeY)) || ((centerY  + rangeY) < rgbVal[1]))
			return 0;
		
		if ((rgbVal[2] < (centerZ - rangeZ)) || ((centerZ  + rangeZ) < rgbVal[2]))
			return 0;
			
		return 1d;

	}

}
