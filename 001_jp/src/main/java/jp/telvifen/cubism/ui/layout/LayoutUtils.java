/*
 * Holds layout tuning values, a cancel flag shared with its LayoutProgressListener, and a
 * rectangle formatter that TextureLayout's debug output uses. The constructor is private, so
 * instances can only be created inside this class.
 */
package jp.telvifen.cubism.ui.layout;

import jp.telvifen.type_editor.Bounds;
import jp.lanlanex.boundary.config.ReservedHook;
import jp.lanlanex.ui.undo.MergingUndoManager;

public class LayoutUtils {

	private static final String LOG_TAG = LayoutUtils.class.getName()+"_2";
	private static boolean verbose = false;

	private int textureSize = 1024;

	private int step = 1;

	private int spacing = 10;

	private boolean enabled = true;

	private int gap = 10;

	private int depth = 3;

	private int limit = 50;

	private double ratio = 5;

	private int retries = 3;

	private int offset = 0;

	MergingUndoManager notifier = new MergingUndoManager();

	boolean locked = false;

	// テクスチャ配置の計算処理がキャンセルされたか
	boolean canceled = false;

	/**
	 * The handler is built with this object as its owner, so its cancel checks read this object's
	 * canceled field.
	 */
	LayoutProgressListener progressHandler = new LayoutProgressListener(this);

	boolean ready = false;

	ReservedHook hook = null;

	static int instanceCount=0;

	private LayoutUtils(){
	}


	/**
	 * Formats four coordinates as integers padded to width 4, dropping fractions; for example, x
	 * 12.7, y 3, w 100, h 50 gives [  12,   3, 100,  50], and null gives a marker string.
	 */
	public static String formatRect(Bounds rect) {
		if (rect == null) {
			return "[null rect]";
		}
		else return String.format("[%4d,%4d,%4d,%4d]",
			(int) rect.x, (int) rect.y, (int) rect.width, (int) rect.height);
	}

}
