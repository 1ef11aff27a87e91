package jp.lanlanex.graphics;

import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;

import org.junit.Test;

/**
 * Half-size images (the animator's half-size output, model export): each pixel of the half image
 * is the mean of a 2x2 block of the source, for an opaque INT_RGB source too.
 */
public class ImageUtilTest {

	@Test
	public void halvingAnRgbImageKeepsItsColours() throws Exception {
		BufferedImage src = new BufferedImage(4, 2, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 2; y++) {
			for (int x = 0; x < 4; x++) {
				src.setRGB(x, y, x < 2 ? 0xffff0000 : 0xff0000ff);
			}
		}
		BufferedImage half = ImageUtil.shrinkHalf(src, null, false);
		assertEquals(0xffff0000, half.getRGB(0, 0));
		assertEquals(0xff0000ff, half.getRGB(1, 0));
	}
}
