/*
 * Packs a set of images into one rectangular region and then draws them into a square texture.
 * setSource wraps the images and sorts them largest first. layoutAll must run next: it places each
 * item in turn by scanning for a free spot, and otherwise grows the region downward or to the
 * right. render asserts that layout ran, scales the region into a texSize by texSize image, and
 * stores each item's transform. During placement, a coarse one-bit occupancy map with one pixel
 * per cellSize units lets the scan skip occupied spots before the exact rectangle overlap test
 * runs.
 */
package jp.telvifen.cubism.ui.layout;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;

import jp.telvifen.type_editor.AffineMatrix;
import jp.telvifen.type_editor.Bounds;
import jp.telvifen.type_editor.image.LDImage;
import jp.lanlanex.graphics.CircleSolver;
import jp.lanlanex.graphics.GraphicsUtil;
import jp.lanlanex.graphics.HandleRenderer;
import jp.lanlanex.graphics.ImageUtil;
import jp.lanlanex.util.PerfTimer;

/**
 * 
 * - usage 
 * TextureLayout layout = new TextureLayout(config, images)
 */
public class TextureLayout {
	static public boolean debugEnabled = false;

	// 画像間隔
	int margin = 8;

	LayoutConfig config;

	/**
	 * Kept sorted by descending area; entries before index are the ones already placed.
	 */
	LayoutImage[] layoutItems;

	// 配置のbounds
	Bounds bounds = new Bounds(0.0, 0.0, 0.0, 0.0);

	/**
	 * Amount passed to CircleSolver.grow for each item and added as an offset when drawing. It is
	 * set by layoutAll and stays -1 when the total area is zero.
	 */
	int scale;

	/**
	 * Occupancy map: each pixel covers a cellSize by cellSize block of layout units and turns
	 * white once a placed rectangle covers it.
	 */
	BufferedImage atlasImage;

	/**
	 * This graphics object is scaled by 1/cellSize, so rectangles filled in layout units land on
	 * the matching map pixels.
	 */
	Graphics2D atlasGraphics;

	int cellSize = 8;

	/**
	 * Position of the item being placed; placeItem and markPlaced read it, so only items before it
	 * count as placed.
	 */
	int index = 0;

	/**
	 * Set by layoutAll; render asserts it.
	 */
	boolean layouted = false;

	public TextureLayout(LayoutConfig config, LDImage[] src) {
		setSource(config, src);
	}

	/**
	 * Replaces the config and items, so layoutAll must run again before render.
	 */
	public void setSource(LayoutConfig config, LDImage[] src) {
		this.config = config;

		ArrayList prepared = new ArrayList();
		for (int i = 0; i < src.length; i++) {
			LayoutImage wrapper = new LayoutImage(src[i]);
			wrapper.label = wrapper.label
					+ "LayoutWrapper from( " + src[i].tag + " )";
			// Order records the position in src before sortItems reorders the array.
			wrapper.setOrder(prepared.size());
			prepared.add(wrapper);
		}
		layoutItems = (LayoutImage[]) prepared.toArray(new LayoutImage[0]);
		// Arrays.sort on objects is stable, so items of equal area keep their input order.
		this.sortItems(layoutItems);
	}

	public Bounds getBounds() {
		return bounds;
	}

	// ----------------------------------------------------------------
	// 配置の計算
	// ----------------------------------------------------------------
	public void layoutAll(int stdS) {

		PerfTimer.start("layout all @PSDImport_TextureManager.LayerLayoutManager");
		this.layouted = true;
		// The region starts as a margin by margin square at the origin; markPlaced adds each
		// placed rectangle into it.
		this.bounds.setRect(0.0, 0.0, margin, margin);
		this.scale = -1;
		this.index = 0;

		// Calculate the total area of items to be placed
		int area = 0;
		for (int i = 0; i < layoutItems.length; i++)
			area += layoutItems[i].getArea();

		// With no pixels to place, the method returns before creating the occupancy map.
		if (area == 0)
			return;

		// バッファ画像の1辺の長さ
		double edge = Math.sqrt(area);
		// initialSize is four times the square root of the total area. When stdS is not positive,
		// scale is padding*2*edge/maxSize truncated; for example, area 10000, padding 10 and
		// maxSize 1024 give edge 100, initialSize 400 and scale 1.
		int initialSize = (int) (4 * edge);

		// stdSが指定されていればそれを使う
		// 指定されていなければ計算する
		if (stdS > 0)
			this.scale = stdS;
		else
			this.scale = (int) (config.getPadding() * 2 * edge / config
					.getMaxSize());

		// バッファ画像の生成
		int size = initialSize / cellSize;
		// The map side is initialSize/cellSize, for example 400/8 = 50 cells; getPixelAt reads
		// cells beyond it as empty.
		atlasImage = new BufferedImage(size, size, BufferedImage.TYPE_BYTE_BINARY);
		atlasGraphics = atlasImage.createGraphics();
		// After this scaling, later fills use layout units, one map pixel per cellSize units.
		atlasGraphics.scale(1 / (double) cellSize, 1 / (double) cellSize);
		// 背景は黒色でぬりつぶし
		atlasGraphics.setColor(new Color(0xff000000));
		// Black is the free colour; white, set next, marks placed rectangles.
		atlasGraphics.fillRect(0, 0, size, size);
		atlasGraphics.setColor(new Color(0xffffffff));

		// Items are placed in sorted order, and index stays in the field so placeItem tests
		// overlaps only against earlier items.
		for (index = 0; index < layoutItems.length; index++) {
			LayoutImage item = layoutItems[index];
			placeItem(item);
		}

		PerfTimer.printElapsed("layout all @PSDImport_TextureManager.LayerLayoutManager");
	}

	/**
	 * Takes the first free spot in a row-by-row scan of the current region. If none fits, it grows
	 * the region downward when the region is wider than tall, or to the right otherwise, and may
	 * rotate the item 90 degrees.
	 */
	private void placeItem(LayoutImage item) {

		// 配置サイズを計算
		Bounds placedRect = CircleSolver.grow(new Bounds(0.0, 0.0, item.getWidth(), item.getHeight()),
				scale);

		// 余白を設定
		placedRect.x = margin;
		// The scan also starts at margin, which keeps items off the top and left edges.
		placedRect.y = margin;

		// 配置済みのリストからぶつからない位置を探して決定
		Bounds moved = new Bounds(placedRect);
		boolean flipped = false;
		// Candidate positions lie on an 8-unit grid starting at margin.
		int step = 8;
		// Only spots where the item fits inside the current bounds are tried. For the first item
		// the bounds are margin by margin, so the loop body never runs and the region grows
		// instead.
		for (int y = margin; y < bounds.height - placedRect.height; y += step) {
			for (int x = margin; x < bounds.width - placedRect.width; x += step) {
				int points = getPixelAt(atlasImage, x, y);
				// skip occupied cells
				if (isOpaque(points)) {
					// On an occupied cell, x jumps ahead by the item's width, because the loop
					// adds step back; for example, width 40 moves x from 16 to 56.
					x += placedRect.width - step;
					continue;
				}

				// 仮の配置場所に更新
				moved.x = x;
				moved.y = y;

				boolean ok = true;
				// Exact test against each earlier item, because a free map cell at the corner does
				// not prove the whole rectangle is free.
				for (int i = 0; i <= index - 1; i++) {
					if (layoutItems[i].placedRect.intersects(moved)) {
						ok = false;
						break;
					}
				}
				if (ok) {
					if (debugEnabled)
						System.out
								.printf("inside layout\t\t\t\t\t@@PSDImport_TextureManager.LayerLayoutManager\n");
					markPlaced(item, moved, false);
					return;
				}
			}
		}

		// Rotation happens only when one side exceeds the other by more than 1.3 times.
		double resizeThreshold = 1.3;

		boolean autoExpand = config.isAutoExpand();

		// A wide region grows at the bottom and a tall or square one at the right, which keeps the
		// region close to square.
		if (isWide(bounds)) {
			// expand downward
			if (autoExpand && placedRect.width * resizeThreshold < placedRect.height) {
				// An item of 30 by 50 rotates here because 30*1.3 = 39 < 50; it becomes 50 by 30
				// and adds only 30 to the height.
				swapSize(placedRect);
				flipped = true;
			}

			// The item sits directly below the region at x = margin, and the height grows by the
			// item's height.
			placedRect.y = bounds.height;
			bounds.height += placedRect.height;

			// 横幅の調整
			if (bounds.width < placedRect.getMaxX())
				bounds.width = placedRect.getMaxX();

			if (debugEnabled)
				System.out.printf("expand vertical   %s\n",
						LayoutUtils.formatRect(bounds));
			markPlaced(item, placedRect, flipped);
		} else {
			// 右辺の拡張
			if (autoExpand && placedRect.height * resizeThreshold < placedRect.width) {
				// An item of 60 by 40 rotates here because 40*1.3 = 52 < 60; it becomes 40 by 60
				// and adds only 40 to the width.
				swapSize(placedRect);
				flipped = true;
			}
			// The item sits right of the region at y = margin; the height is extended if the item
			// reaches below it.
			placedRect.x = bounds.width;
			bounds.width += placedRect.width;

			// 高さの調整
			if (bounds.height < placedRect.getMaxY())
				bounds.height = placedRect.getMaxY();

			if (debugEnabled)
				System.out.printf("expand horizontal  %s\n",
						LayoutUtils.formatRect(bounds));
			markPlaced(item, placedRect, flipped);
		}
	}

	/**
	 * Draws each placed item into a new texSize square ARGB image, shrinking the whole region so
	 * its longer side fits. result.scale never goes below 1, so small layouts are not enlarged.
	 * Each item gets the matrix built from its placement, rotation and result.scale.
	 */
	public LayoutResult render(int texSize, boolean editMode, boolean split) {

		assert this.layouted;

		boolean usePlacedRect = false;
		LayoutResult result = new LayoutResult(this);

		// usePlaced - テクスチャサイズを指定しないで配置部分を切り出す
		BufferedImage atlas;
		if (usePlacedRect) {
			result.scale = 1;
			atlas = new BufferedImage((int) bounds.width, (int) bounds.height,
					BufferedImage.TYPE_INT_ARGB);
		} else {
			// The longer side of the region divided by texSize; for example, bounds of 3000 by
			// 1500 with texSize 1024 give about 2.93.
			result.scale = isWide(bounds) ? bounds.width / texSize
					: bounds.height / texSize;
			if (result.scale < 1)
				result.scale = 1;
			atlas = new BufferedImage(texSize, texSize,
					BufferedImage.TYPE_INT_ARGB);
		}

		ImageUtil.fill(atlas, 0); // 背景透過の100%

		final int backSize = 512;
		// Maps atlas pixels to a 512-pixel-wide preview; for example, texSize 1024 gives 0.5.
		final double monitorScale = backSize / (double) atlas.getWidth();
		final BufferedImage monitor = new BufferedImage(
				(int) (atlas.getWidth() * monitorScale), (int) (atlas.getHeight() * monitorScale),
				BufferedImage.TYPE_INT_ARGB);
		Graphics2D monitorGraphics = monitor.createGraphics();
		ImageUtil.fill(monitor, 0xffffffff);

		Graphics2D g = atlas.createGraphics();
		GraphicsUtil.applyHints(g);
		// Drawing uses layout units shrunk by result.scale. This base transform is saved so that
		// each item starts from it.
		g.scale(1 / result.scale, 1 / result.scale);
		AffineTransform transform = g.getTransform();

		// 画像の配置
		for (int i = 0; i < layoutItems.length; i++) {
			// Each item is drawn inside its own try block, so a failure is printed and the
			// remaining items are still drawn.
			try {
				LayoutImage item = layoutItems[i];
				BufferedImage image = item.getImage().getImage();

				// The per-item scale is the inverse of result.scale; for example, 2 gives 0.5.
				item.scale = 1 / result.scale;

				// matrix for this item's placement
				Rectangle srcRect = new Rectangle(0, 0, item.getWidth(),
						item.getHeight());

				AffineMatrix imageMatrix = new AffineMatrix();
				imageMatrix.translate(srcRect.x, srcRect.y);
				// For a rotated item, the matrix shifts by the image height and turns by -90
				// degrees, the opposite sign of the drawing rotation below.
				if (item.flipped) {
					imageMatrix.translate(0, image.getHeight());
					imageMatrix.rotate(-Math.PI / 2);
				}
				imageMatrix.translate(-(item.placedRect.x + scale),
						-(item.placedRect.y + scale));
				imageMatrix.scale(result.scale, result.scale);
				item.transform = imageMatrix;

				// Resetting to the saved base stops the previous item's translations from
				// accumulating.
				g.setTransform(transform);

				// mark placed region in edit mode
				if (editMode) {
					// Edit mode overlays a translucent red fill and a blue outline on each placed
					// rectangle.
					g.setColor(new Color(0x40ff0000, true));
					g.fill(item.placedRect);
					g.setColor(Color.BLUE);
					g.draw(item.placedRect);
				}
				// The origin moves to the placed corner plus the scale offset used in the item's
				// matrix.
				g.translate(item.placedRect.x, item.placedRect.y);
				g.translate(scale, scale);
				if (item.flipped) {
					// Translating by the image height before the 90-degree turn keeps the rotated
					// image within x from 0 to its height.
					g.translate(image.getHeight(), 0);
					g.rotate(Math.PI / 2);
				}

				HandleRenderer.drawImage(g,
						new Rectangle(0, 0, texSize, texSize), image, false,
						3);

				// monitor
				AffineTransform ta = g.getTransform();
				ta.preConcatenate(AffineTransform.getScaleInstance(monitorScale, monitorScale));
				monitorGraphics.setColor(new Color(0xff000000 | i, true));
				monitorGraphics.drawRect(0, 0, image.getWidth(),
						image.getHeight());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		result.image = new LDImage(atlas);
		result.count = layoutItems.length;
		// The result shares this layout's item array, so findItem returns the same objects that
		// hold transform and scale.
		result.items = layoutItems;

		return result;
	}

	/**
	 * Records the final rectangle and rotation, paints it white in the occupancy map and adds it
	 * to bounds; later scans and growth steps see the item through these.
	 */
	private void markPlaced(LayoutImage item, Bounds rect, boolean flipped) {
		item.placedRect = rect;
		item.flipped = flipped;
		AffineTransform t = atlasGraphics.getTransform();
		atlasGraphics.fill(rect);
		atlasGraphics.setTransform(t);

		this.bounds.add(rect);

		AffineMatrix imageMatrix = new AffineMatrix();
		Rectangle srcRect = new Rectangle(0, 0, item.getWidth(),
				item.getHeight());
		imageMatrix.translate(srcRect.x, srcRect.y);
		imageMatrix.translate(-(rect.x + scale), -(rect.y + scale));

		if (debugEnabled)
			System.out
					.printf("layout :%3d r%s in%s\t\t\t\t\t@@PSDImport_TextureManager.LayerLayoutManager\n",
							index, LayoutUtils.formatRect(rect),
							LayoutUtils.formatRect(bounds));
	}

	// /////////////////////////////////////////////////////////
	//
	// 共通ユーティリティ
	//
	// /////////////////////////////////////////////////////////
	void sortItems(LayoutImage[] items) {
		Arrays.sort(items, new LayoutSizeComparator(this));
	}

	private boolean isWide(Bounds rect) {
		// A square region counts as not wide, so it grows to the right.
		if (rect.width > rect.height)
			return true;
		else
			return false;
	}

	/**
	 * Converts layout units to a map cell by integer division; for example, (20, 9) with cellSize
	 * 8 reads cell (2, 1).
	 */
	private int getPixelAt(BufferedImage region, int x, int y) {
		int cx = x / cellSize;
		int cy = y / cellSize;
		// Cells past the map hold no marks; the exact rect overlap test still decides there.
		if (cx >= region.getWidth() || cy >= region.getHeight())
			return 0;
		return region.getRGB(cx, cy);
	}

	private void swapSize(Bounds rect) {
		double d = rect.height;
		rect.height = rect.width;
		rect.width = d;
	}

	boolean isOpaque(int spx) {
		// Only the low byte is tested: a white mark reads 0xffffffff and black reads 0xff000000.
		if ((spx & 0xff) != 0)
			return true;
		return false;
	}

}
