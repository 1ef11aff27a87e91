/*
 * Draws track.targetScene by calling its handleChange with the canvas that an anonymous
 * TrackOffscreenRenderer passes to renderContent.
 */
package jp.lanlanex.movie.track;

import java.awt.Graphics2D;
import java.awt.geom.NoninvertibleTransformException;

import jp.lanlanex.movie.scene.SceneRenderer;

/**
 * MvTrack_Scene2 の入れ子シーンを描画する。描画はコンストラクタの中で行う。
 * シーンは TrackOffscreenRenderer を通し、不透明度 compositeScale を掛けて描かれる。
 * 入れ子シーンの例外はここで表示され、呼び出し側の後始末は必ず行われる。
 */
class SceneDrawTask {

	SceneDrawTask(final MvTrack_Scene2 track, SceneRenderer renderer, Graphics2D g, double compositeScale)
			throws NoninvertibleTransformException {
		new TrackOffscreenRenderer(renderer, g, compositeScale) {
			@Override
			public void renderContent(SceneRenderer toCanvas) {
				// Every Exception from handleChange is caught and printed, so none leaves
				// renderContent and nothing is rethrown. Errors that are not Exceptions still pass
				// through.
				try {
					track.targetScene.handleChange(toCanvas);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		};
	}
}
