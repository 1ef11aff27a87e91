/*
 * Fixes a target region name once and builds BrightnessRule instances against it, passing each
 * threshold through to the matching factory.
 */
package jp.telvifen.cubism.ui.rule;

public class TargetBrightnessBuilder 
{
	
	String targetName;
	
	public TargetBrightnessBuilder(String targetName)
	{
		this.targetName = targetName;
	}

	public BrightnessRule paler(double val)
	{
		return BrightnessRule.palerThan(targetName,val);
	}
	
	public BrightnessRule darker(double val)
	{
		return BrightnessRule.darkerThan(targetName,val);
	}

	public BrightnessRule same(double val)
	{
		return BrightnessRule.sameAs(targetName,val);
	}
	
	
}
