package jp.lanlanex.fill;

/**
 * Switch of the fill package, set from a setting through FillEnabledListener.
 */
class FillConfig {
	static boolean enabled = false;
}
