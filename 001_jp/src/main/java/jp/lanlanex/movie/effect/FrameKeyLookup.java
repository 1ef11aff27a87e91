/*
 * Answers whether any of the six transform attributes has a key at a given frame time. The
 * constructor collects each attribute's key frame array once. containsFrame converts the FrameTime
 * to a frame index through the owner's track and then searches every array in turn.
 */
package jp.lanlanex.movie.effect;

import a.MovieStrings;
import jp.lanlanex.movie.core.FrameTime;
import jp.lanlanex.util.DebugUtil;

/**
 * 任意のフレーム指定に対するキーフレーム定義の有無を調べます。
 * 位置・スケール・回転・アンカー・シアー属性のキーフレームを対象とし、
 * 生成時点のキーフレームで判定します。
 */
public class FrameKeyLookup {
	final VisualEffectController owner;
	MvEffect_VisualDefault visualDefault;
	/**
	 * Six arrays in constructor order: position, scale X, scale Y, rotation, anchor, shear. Each
	 * array is fetched once, so keys added or removed later are not seen.
	 */
	private int[][] keySets; // 位置、回転、サイズなど

	public FrameKeyLookup(final VisualEffectController owner) {
		this.owner = owner;
		this.visualDefault = owner.getVisualDefault();
		this.keySets = new int[][] {
			visualDefault.positionAttr.getKeyFrames(),
			visualDefault.scaleXAttr.getKeyFrames(),
			visualDefault.scaleYAttr.getKeyFrames(),
			visualDefault.rotateAttr.getKeyFrames(),
			visualDefault.anchorAttr.getKeyFrames(),
			visualDefault.shearAttr.getKeyFrames()
		};
	}

	public boolean containsFrame(final FrameTime frameTime) {
		final int frame = owner.track.getFrameIndex(frameTime);
		for (int i = 0; i < keySets.length; i++) {
			if (containsKey(keySets[i], frame)) {
				return true;
			}
		}
		return false;
	}
	/**
	 * Binary search that expects fs sorted ascending. Each round tests both ends and the midpoint,
	 * then narrows b or e to the midpoint. For {0,10,20,30} and frame 25: the midpoint 10 moves b
	 * to 1, the next midpoint 20 moves b to 2, and b+1 >= e ends the search with false. A
	 * single-element array is handled by the end checks alone.
	 */
	private boolean containsKey(int[] fs, int frame) {
		if (fs == null || fs.length == 0) {
			return false;
		}
		int b = 0, e = fs.length - 1;
		for (int i = 0; i < 10000; i++ /* infinite safe count */) {
			final int beg = fs[b];
			final int end = fs[e];
			if (beg == frame) return true;
			if (end == frame) return true;
			final int f2 = fs[(b + e) / 2];
			if (f2 == frame) return true;
			if (frame < f2) e = (b + e) / 2;
			if (frame > f2) b = (b + e) / 2;
		 	if (b + 1 >= e) { return false; }
		}
		// Reached only if 10000 rounds pass without a result; developer mode makes this an error,
		// and otherwise the frame is reported as absent.
		if (DebugUtil.isDeveloperMode()) {
			throw new RuntimeException(MovieStrings.lookup("MOVI-0027"));
		}
		return false;
	}
}
