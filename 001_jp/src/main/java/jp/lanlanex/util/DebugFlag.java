/*
 * Public static flag set once from DebugUtil.isDeveloperMode when the class initializes.
 */
package jp.lanlanex.util;

public class DebugFlag {
	public static boolean enabled = DebugUtil.isDeveloperMode();
}
