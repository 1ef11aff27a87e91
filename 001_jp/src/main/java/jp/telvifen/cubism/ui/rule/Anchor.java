/*
 * An Anchor pairs a named target with an axis flag and two ratios. extent and margin never change
 * the receiver: each builds a new Anchor with the same target and axis, and only the ratios it is
 * given are set.
 */
package jp.telvifen.cubism.ui.rule;

/**
 * 長さの基準にする対象です。
 * 対象の領域の幅(または高さ)に掛ける比率を持ちます。
 * extent はずれ(offset)と許容幅(spread)、margin はずれだけを指定します(許容幅が負なので0/1で判定)。
 */
public class Anchor
{
	String targetName;

	/**
	 * No method here sets this to false; extent and margin copy whatever value the source holds.
	 */
	boolean width = true;

	double offsetRatio = 0;

	/**
	 * The default of -1 is the negative spread that margin relies on, since margin never assigns
	 * spreadRatio.
	 */
	double spreadRatio = -1;

	public Anchor(String targetName){
		this.targetName = targetName;
	}

	/**
	 * 同じ対象で、ずれと許容幅を対象の大きさに対する比率で指定したものを返します
	 */
	public Anchor extent(double offsetRatio,double spreadRatio){
		Anchor result = new Anchor(targetName);
		result.width = width;
		result.offsetRatio = offsetRatio;
		result.spreadRatio = spreadRatio;
		return result;
	}

	/**
	 * 同じ対象で、ずれだけを対象の大きさに対する比率で指定したものを返します
	 */
	public Anchor margin(double offsetRatio){
		Anchor result = new Anchor(targetName);
		result.width = width;
		result.offsetRatio = offsetRatio;
		// spreadRatio stays at -1 here.
		return result;
	}

	public String getTargetName(){
		return targetName;
	}

	public boolean isWidth(){
		return width;
	}

	public double getOffsetRatio(){
		return offsetRatio;
	}

	public double getSpreadRatio(){
		return spreadRatio;
	}
}
