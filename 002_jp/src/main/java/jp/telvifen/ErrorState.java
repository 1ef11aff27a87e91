package jp.telvifen;

/**
 * Last error of the runtime, set once per failed update.
 */
public class ErrorState
{
	public static final int DRAW_ERROR = 1;

	static int error = 0;

	public static void setError(int code)
	{
		error = code;
	}
}
