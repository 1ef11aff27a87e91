package jp.lanlanex.fill;

/**
 * Switch of the fill package, set from a setting through FlagListener.
 */
class FillConfig {
	static boolean enabled = false;
}
