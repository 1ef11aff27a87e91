package jp.telvifen.util;

/**
 * Error and warning output of the runtime.
 */
public class Logger
{
	public static void log(String message)
	{
		System.err.println(message);
	}
}
