/*
 * Draws a model context through an anonymous TrackOffscreenRenderer whose renderContent calls
 * mdc.draw on the canvas it receives.
 */
package jp.lanlanex.movie.track;

import java.awt.Graphics2D;
import java.awt.geom.NoninvertibleTransformException;

import jp.lanlanex.model3Dp.ModelDrawContext;
import jp.lanlanex.movie.scene.SceneRenderer;

/**
 * MvTrack_Live2DModel のモデルを Graphics2D で描画する（ランタイム描画を使わない場合）。
 * 描画はコンストラクタの中で行う。モデルは TrackOffscreenRenderer を通し、screenK を不透明度として描かれる。
 */
class ModelDrawTask {

	ModelDrawTask(MvTrack_Live2DModel track, SceneRenderer renderer, Graphics2D g, double screenK, final ModelDrawContext mdc)
			throws NoninvertibleTransformException {
		// The object is not kept, and a NoninvertibleTransformException from this constructor
		// reaches the caller. mdc is final so the anonymous class can capture it.
		new TrackOffscreenRenderer(renderer, g, screenK) {
			@Override
			public void renderContent(SceneRenderer toCanvas) {
				mdc.draw(toCanvas);
			}
		};
	}
}
