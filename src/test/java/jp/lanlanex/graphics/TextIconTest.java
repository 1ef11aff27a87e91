package jp.lanlanex.graphics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.Test;

/**
 * Text over a texture preview (the modeler's texture dialog): a text icon painted at a position
 * draws its text there, not at the corner of the component.
 */
public class TextIconTest {

	@Test
	public void textIsDrawnAtTheIconsPosition() {
		BufferedImage image = new BufferedImage(60, 40, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		new TextIcon("M", new Font(Font.DIALOG, Font.BOLD, 20), Color.GREEN, 20, 20, 0, 18).paintIcon(null, g, 30, 10);
		g.dispose();
		int left = 0, right = 0;
		for (int y = 0; y < 40; y++) {
			for (int x = 0; x < 60; x++) {
				if (image.getRGB(x, y) != 0) {
					if (x < 30) left++; else right++;
				}
			}
		}
		assertEquals(0, left);
		assertTrue(right > 0);
	}
}
