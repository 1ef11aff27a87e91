/*
 * Runs the GL draw once and hands its boolean result back through a one-element array, since a
 * constructor cannot return a value.
 */
package jp.lanlanex.movie.track;

import java.awt.Graphics2D;

import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.ModelDrawContext;
import jp.lanlanex.movie.scene.SceneRenderer;

/**
 * MvTrack_Live2DModel のモデルをランタイム（GL）で描画する。描画はコンストラクタの中で行い、
 * 描けたときだけ done[0] を true にする。false のままなら呼び出し側が ModelDrawTask で描く。
 */
class RuntimeDrawTask {

	RuntimeDrawTask(MvTrack_Live2DModel track, SceneRenderer renderer, Graphics2D g, float screenK,
			boolean[] done, Model model, int frameIndex, ModelDrawContext mdc) {
		// done must hold at least one element, or this write throws ArrayIndexOutOfBoundsException
		// before any result is reported.
		done[0] = MvTrack_Live2DModel.runGlDraw(track, model, frameIndex, mdc, renderer);
	}
}
