package jp.telvifen.cubism.ui.rule;

/**
 * Selects which test BrightnessRule.score applies between a region and its target.
 */
enum BrightnessComparison
{
	DARKER_THAN,BRIGHTER_THAN,SAME_AS,PALER_THAN
}
