package jp.lanlanex.graphics;

import static org.junit.Assert.assertEquals;

import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;

import org.junit.Test;

/**
 * Copying an image (the image viewer, layer images): an image of a type the BufferedImage
 * constants do not name, as ImageIO gives for a grey PNG with alpha, is copied pixel for pixel.
 */
public class UtImageTest {

	@Test
	public void aCustomTypeImageIsCopied() throws Exception {
		ColorModel cm = new ComponentColorModel(ColorSpace.getInstance(ColorSpace.CS_GRAY), true, false,
				Transparency.TRANSLUCENT, DataBuffer.TYPE_BYTE);
		BufferedImage src = new BufferedImage(cm, cm.createCompatibleWritableRaster(3, 2), false, null);
		src.getRaster().setPixel(1, 1, new int[] { 200, 255 });
		assertEquals(BufferedImage.TYPE_CUSTOM, src.getType());

		BufferedImage copy = (BufferedImage) UtImage.copyImage(src);
		assertEquals(3, copy.getWidth());
		assertEquals(src.getRGB(1, 1), copy.getRGB(1, 1));
		assertEquals(src.getRGB(0, 0), copy.getRGB(0, 0));
	}
}
