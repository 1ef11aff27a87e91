/*
 * Draws one child track through an anonymous TrackOffscreenRenderer whose renderContent calls
 * child.render on the canvas it receives.
 */
package jp.lanlanex.movie.track;

import java.awt.Graphics2D;
import java.awt.geom.NoninvertibleTransformException;

import jp.lanlanex.movie.scene.SceneRenderer;

/**
 * MvTrack_Group の子トラック1つを描画する。描画はコンストラクタの中で行う。
 * 子は TrackOffscreenRenderer を通し、グループの不透明度 opacity を掛けて描かれる。
 */
class ChildTrackRenderer {

	ChildTrackRenderer(MvTrack_Group group, SceneRenderer renderer, Graphics2D g, float opacity, final IMvTrack child)
			throws NoninvertibleTransformException {
		// The new object is not stored. Any NoninvertibleTransformException from the
		// TrackOffscreenRenderer constructor propagates to the caller.
		new TrackOffscreenRenderer(renderer, g, opacity) {
			@Override
			public void renderContent(SceneRenderer toCanvas) {
				child.render(toCanvas);
			}
		};
	}
}
