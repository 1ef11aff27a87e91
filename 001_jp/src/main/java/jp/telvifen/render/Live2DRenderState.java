package jp.telvifen.render;

/**
 * Whether the runtime model sets the GL state it draws with (textures on, alpha blending, no
 * culling) or draws with the caller's state.
 */
public class Live2DRenderState {
	static boolean enabled = true;

	public static void setEnabled(boolean b) {
		enabled = b;
	}

	public static boolean isEnabled() {
		return enabled;
	}
}
