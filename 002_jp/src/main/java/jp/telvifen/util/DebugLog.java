package jp.telvifen.util;

/**
 * Debug output of the runtime; callers guard it with Options.debugMode.
 */
public class DebugLog
{
	public static void printf(String format, Object... args)
	{
		System.out.printf(format, args);
		System.out.println();
	}
}
