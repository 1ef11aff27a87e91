package jp.lanlanex.movie.track;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import jp.lanlanex.movie.scene.SceneRenderer;

import org.junit.Test;

public class TrackOffscreenRendererTest {

	static boolean painted(BufferedImage img, int x, int y) {
		return (img.getRGB(x, y) >>> 24) != 0;
	}

	/** At half intensity on a surface drawn at twice the size, the blended layer lands where a full-intensity one does. */
	@Test
	public void halfIntensityOnAScaledSurfaceKeepsThePlace() throws Exception {
		BufferedImage img = new BufferedImage(200, 200, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = img.createGraphics();
		g.scale(2, 2);
		g.clipRect(10, 10, 80, 80);
		SceneRenderer canvas = new SceneRenderer(g, img);
		new TrackOffscreenRenderer(canvas, g, 0.5) {
			@Override
			public void renderContent(SceneRenderer toCanvas) {
				toCanvas.getGraphics().setColor(Color.RED);
				toCanvas.getGraphics().fillRect(20, 20, 10, 10); // device pixels 40..59
			}
		};
		g.dispose();
		assertEquals(true, painted(img, 42, 42));
		assertEquals(true, painted(img, 57, 57));
		assertEquals(false, painted(img, 62, 62));
	}
}
