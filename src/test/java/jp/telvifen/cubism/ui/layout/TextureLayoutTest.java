/*
 * Packs sets of blank layer images with TextureLayout.layoutAll, then reads each LayoutImage's
 * placedRect. The first case checks that every place is large enough for its layer, allowing for a
 * turned placement, lies within the layout bounds and overlaps no other place. The second case
 * checks that a 2000x16 strip beside three 32x32 squares still gives every layer a place without
 * overlap.
 */
package jp.telvifen.cubism.ui.layout;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;

import org.junit.Test;

import jp.telvifen.type_editor.image.LDImage;

/**
 * Job: layered image import packs the layer images into one texture atlas (TextureLayout). Every
 * layer gets its own place, large enough for it, and no two places overlap.
 */
public class TextureLayoutTest {

	@Test
	public void layersArePackedWithoutOverlap() {
		int[][] sizes = { { 200, 100 }, { 100, 300 }, { 150, 150 }, { 40, 260 }, { 64, 64 } };
		LDImage[] layers = new LDImage[sizes.length];
		for (int i = 0; i < sizes.length; i++) {
			layers[i] = new LDImage(new BufferedImage(sizes[i][0], sizes[i][1], BufferedImage.TYPE_INT_ARGB));
		}
		TextureLayout layout = new TextureLayout(new LayoutSettings(), layers);
		layout.layoutAll(0);

		LayoutImage[] items = layout.layoutItems;
		for (int i = 0; i < items.length; i++) {
			// A flipped item sits turned in its place, so the place's height is compared with the
			// layer's width: a 200x100 layer placed flipped needs a place at least 100 wide and
			// 200 tall.
			double w = items[i].flipped ? items[i].placedRect.height : items[i].placedRect.width;
			double h = items[i].flipped ? items[i].placedRect.width : items[i].placedRect.height;
			assertTrue("layer " + i + " fits its place", w >= items[i].getWidth() && h >= items[i].getHeight());
			assertTrue("layer " + i + " inside the layout", layout.getBounds().contains(items[i].placedRect));
			// Only pairs with k > i are compared, so each pair is checked once, which makes 10
			// pairs for five layers.
			for (int k = i + 1; k < items.length; k++) {
				assertFalse("layers " + i + " and " + k + " overlap", items[i].placedRect.intersects(items[k].placedRect));
			}
		}
	}

	@Test
	public void aLongThinLayerBesideSmallOnesIsPacked() {
		int[][] sizes = { { 2000, 16 }, { 32, 32 }, { 32, 32 }, { 32, 32 } };
		LDImage[] layers = new LDImage[sizes.length];
		for (int i = 0; i < sizes.length; i++) {
			layers[i] = new LDImage(new BufferedImage(sizes[i][0], sizes[i][1], BufferedImage.TYPE_INT_ARGB));
		}
		TextureLayout layout = new TextureLayout(new LayoutSettings(), layers);
		layout.layoutAll(0);

		LayoutImage[] items = layout.layoutItems;
		for (int i = 0; i < items.length; i++) {
			// Only that each layer got a place and that no two places overlap is checked here, not
			// size or bounds.
			assertTrue("layer " + i + " placed", items[i].placedRect != null);
			for (int k = i + 1; k < items.length; k++) {
				assertFalse("layers " + i + " and " + k + " overlap", items[i].placedRect.intersects(items[k].placedRect));
			}
		}
	}
}
