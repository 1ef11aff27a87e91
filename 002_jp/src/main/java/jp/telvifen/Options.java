package jp.telvifen;

/**
 * Switches of the runtime.
 */
public class Options
{
	/** Prints what the deformers cannot resolve. */
	public static boolean debugMode = false;

	/** Clamps the warp inputs to the grid, 0 to 1. */
	public static boolean clampUV = true;
}
