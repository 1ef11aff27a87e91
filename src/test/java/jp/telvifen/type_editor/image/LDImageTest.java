package jp.telvifen.type_editor.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.awt.image.BufferedImage;

import org.junit.Test;

/**
 * Model drawing passes: a draft pass (level 1 or less) draws a texture from a preview whose long
 * side is halved until it is at most 900 px; later passes draw the full image.
 */
public class LDImageTest {

	@Test
	public void draftPassUsesHalvedPreview() throws Exception {
		LDImage image = new LDImage(new BufferedImage(2000, 1000, BufferedImage.TYPE_INT_ARGB));

		BufferedImage draft = image.getImageAtLevel(1);
		assertEquals(500, draft.getWidth());
		assertEquals(250, draft.getHeight());

		BufferedImage full = image.getImageAtLevel(2);
		assertEquals(2000, full.getWidth());
		assertEquals(1000, full.getHeight());
	}

	@Test
	public void smallImageIsItsOwnPreview() throws Exception {
		LDImage image = new LDImage(new BufferedImage(900, 300, BufferedImage.TYPE_INT_ARGB));
		assertSame(image.getImageAtLevel(2), image.getImageAtLevel(0));
	}
}
