package jp.lanlanex.graphics.color.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;

import org.junit.Test;

/**
 * GIF export: the frames' colours become one palette with a transparent slot, and each frame is
 * mapped onto it (the animator's and the modeler's GIF writers hand the result to GifWriter).
 */
public class PaletteIndexerTest {

	@Test
	public void framesMapOntoTheirOwnColoursAndTransparency() {
		int[] colours = { 0xffff0000, 0xff00ff00, 0xff0000ff, 0xffffffff };
		BufferedImage frame = new BufferedImage(8, 8, BufferedImage.TYPE_INT_ARGB);
		for (int y = 0; y < 8; y++) {
			for (int x = 0; x < 8; x++) {
				frame.setRGB(x, y, y == 7 ? 0 : colours[(x / 4) + 2 * (y / 4)]);
			}
		}

		PaletteIndexer palette = PaletteIndexer.create(new BufferedImage[] { frame }, 16, true);
		int transparent = palette.getTransparentIndex();
		assertTrue(transparent >= 0);

		BufferedImage indexed = palette.quantize(frame, false);
		assertTrue(indexed.getColorModel() instanceof IndexColorModel);
		for (int y = 0; y < 8; y++) {
			for (int x = 0; x < 8; x++) {
				int index = indexed.getRaster().getSample(x, y, 0);
				if (y == 7) {
					assertEquals(transparent, index);
				} else {
					assertEquals(colours[(x / 4) + 2 * (y / 4)], indexed.getRGB(x, y));
				}
			}
		}
	}
}
