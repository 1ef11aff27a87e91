package jp.telvifen;

/**
 * Switch of the runtime model drawing: while false (the animator's preview) textures are sampled
 * nearest instead of linear.
 */
public class Live2DFlags
{
	public static boolean enabled = true;
}
