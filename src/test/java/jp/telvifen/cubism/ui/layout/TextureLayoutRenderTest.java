package jp.telvifen.cubism.ui.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;

import org.junit.Test;

import jp.telvifen.type_editor.image.LDImage;

/**
 * Job: layered image import packs the layer images into one texture atlas. Each layer must land
 * in the atlas where its transform says, not over another layer.
 */
public class TextureLayoutRenderTest {

	static LDImage solid(int w, int h, int argb) {
		BufferedImage b = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++)
				b.setRGB(x, y, argb);
		return new LDImage(b);
	}

	@Test
	public void layersLandWhereTheirTransformsSay() throws Exception {
		LDImage[] layers = {
			solid(200, 100, 0xffff0000),
			solid(100, 300, 0xff00ff00),
			solid(150, 150, 0xff0000ff),
		};
		TextureLayout layout = new TextureLayout(new LayoutSettings(), layers);
		layout.layoutAll(0);
		LayoutResult result = layout.render(1024, false, false);
		BufferedImage atlas = result.getImage().getImage();

		for (int i = 0; i < layers.length; i++) {
			LayoutImage item = result.findItem(layers[i]);
			assertNotNull(item);
			// The transform maps atlas pixels to layer pixels; its inverse puts the layer centre
			// into the atlas.
			Point2D c = item.getTransform().inverse().transform(
				new Point2D.Double(layers[i].getWidth() / 2.0, layers[i].getHeight() / 2.0), null);
			assertEquals("layer " + i, layers[i].getImage().getRGB(0, 0),
				atlas.getRGB((int) c.getX(), (int) c.getY()));
		}
	}
}
