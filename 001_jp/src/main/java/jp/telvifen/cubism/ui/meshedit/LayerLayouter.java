/*
 * Packs the drawable layers of one texture page into a compact arrangement, then scales that
 * arrangement to fit the page width. layoutAll sorts a copy of the drawables, estimates a working
 * area from their total size, and calls placeLayer for each layer it places. placeLayer looks for
 * a free spot using a coarse occupancy grid and the bounds of earlier layers, or else grows the
 * layout to the right or downward. commitPlacement records the layer's transform in a LayoutState
 * and marks the grid. renderPreview draws every drawable through its transform into the page mask
 * and into a preview that is 512 pixels wide.
 */
package jp.telvifen.cubism.ui.meshedit;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

import jp.telvifen.type_editor.AffineMatrix;
import jp.telvifen.type_editor.Bounds;
import jp.telvifen.type_editor.LDRect;
import jp.lanlanex.graphics.CircleSolver;
import jp.lanlanex.graphics.GraphicsUtil;
import jp.lanlanex.graphics.HandleRenderer;
import jp.lanlanex.graphics.ImageUtil;
import jp.lanlanex.util.PerfTimer;

/////////////////////////////////////////////////////////////////////////
// クラス名
//    LayerLayouter
// 概要
//    レイアウトエンジン
//
/**
 * 各Layerのレイアウトを行う
 */
public class LayerLayouter
{
	/**
	 * When true, placement steps are printed to standard output.
	 */
	public static boolean debug = false;

	/**
	 * Layout pixels between the top-left corner and the first candidate position; also the size of
	 * the initial layout bounds.
	 */
	int margin = 8;

	// Canvas
	PsdImportModel canvas;

	// レイアウト中のモデル
	TexturePage document;

	// パックされたマスク群のプレビュー
	private BufferedImage preview;

	// 詰め込み目一杯
	boolean compact = false;

	// 空き地検索簡略化に使う cell のサイズ
	int cellSize = 8;

	// レイヤー配置結果 (白=使用済み)
	BufferedImage occupancy;
	/**
	 * Scaled by 1/cellSize in layoutAll, so shapes filled in layout pixels mark the cells they
	 * cover.
	 */
	Graphics2D occupancyGraphics;

	//---------------------------------------------------------
	public LayerLayouter(PsdImportModel canvas, TexturePage document, boolean compact)
	//---------------------------------------------------------
	{
		this.canvas = canvas;
		this.document = document;
		this.compact = compact;
	}

	//---------------------------------------------------------
	public void layoutAll()
	//---------------------------------------------------------
	{
		PerfTimer.start("layout all" + " @" + "PSDI2_LayoutManager" + ".LayerLayoutManager");

		LayoutState state = new LayoutState(this);

		// Works on a copy of the array, so sorting does not reorder the array that getDrawables
		// returned.
		state.layers = (LayerWrapper[])document.getDrawables().clone();

		if (state.layers.length == 0) return;

		// 面積順にソート
		MorphUtils.sortByArea(state.layers);

		// The layout starts as a margin-sized square. placeLayer only scans inside the current
		// bounds, so the first layer always goes to the growth branch.
		state.bounds.setRect(0, 0, margin, margin);
		state.currentIndex = 0;

		// レイヤー群の合計面積から、配置する領域のおおよそのサイズを見積もる。
		int area = 0;
		for (int i = 0; i < state.layers.length; i++)
		{
			// The sum plus the scaled area is truncated back to int at each step.
			area += state.layers[i].getArea() * state.layers[i].getScale();
		}
		double average = Math.sqrt(area);
		// Example: a total area of 10000 gives an average of 100 and a side of 400 pixels, which
		// is 50 cells of 8.
		int dimension = (int)(average * 2.0 * 2.0);
		// Gap in layout pixels, taken from the canvas layer margin relative to the page width;
		// integer truncation can make it zero, e.g. average 100, margin 4 and width 1024 give 0.
		state.gap = (int)(average * 2.0 * canvas.getLayerMargin() / document.getWidth());

		// Occupancy を初期化 (黒=未使用)
		int cellCount = dimension / cellSize;
		// TYPE_BYTE_BINARY stores one bit per cell; getRGB reads black as 0xff000000 and white as
		// 0xffffffff, and isOpaque tells these apart by the low byte.
		occupancy = new BufferedImage(cellCount, cellCount, BufferedImage.TYPE_BYTE_BINARY);

		occupancyGraphics = occupancy.createGraphics();
		occupancyGraphics.scale(1.0 / cellSize, 1.0 / cellSize);
		occupancyGraphics.setColor(new Color(0xff000000));
		occupancyGraphics.fillRect(0, 0, cellCount, cellCount);
		occupancyGraphics.setColor(new Color(0xffffffff));

		// 未選択レイヤーのラベルを消す
		for (int i = 0; i < state.layers.length; i++)
		{
			LayerWrapper layer = state.layers[i];
			if (!layer.isSelected())
			{
				layer.clearLabels();
			}
		}

		// レイヤー順にlayers[] 内を回し、レイヤー配置を決める。
		for (int i = 0; i < state.layers.length; i++)
		{
			state.currentIndex = i;
			LayerWrapper layer = state.layers[state.currentIndex];
			// Only layers whose visible flag is false are placed here and rescaled below; the
			// other layers keep their transforms.
			if (!layer.isVisible())
			{
				placeLayer(state, layer);
			}
		}

		// 配置済みのレイヤー群が最終的にキャンバス内に収まるように
		// 配置全体にスケールをかける。
		int width = document.getWidth();
		// The factor comes from the longer side so the layout fits the page width, e.g. width 1024
		// and bounds 2048×1500 give k = 0.5.
		double k = isWide(state.bounds) ? width / state.bounds.width : width / state.bounds.height;
		// Layouts are never enlarged: one smaller than the page keeps a scale of 1.
		if (k > 1.0f) k = 1.0f;

		for (int i = 0; i < state.layers.length; i++)
		{
			LayerWrapper layer = state.layers[i];
			if (!layer.isVisible())
			{
				// The scaling is applied after the placement transform, so both positions and
				// sizes shrink by k.
				AffineMatrix m = AffineMatrix.scaling(k, k);
				m.concatenate(state.getTransform(layer));
				layer.setTransform(m);
			}
		}

		document.setScale(k);

		PerfTimer.printElapsed("layout all" + " @" + "PSDI2_LayoutManager" + ".LayerLayoutManager");
	}

	//---------------------------------------------------------
	private void placeLayer(LayoutState state, LayerWrapper layer)
	//---------------------------------------------------------
	{
		double scale = layer.getScale();
		// The candidate box is the layer size times its scale, passed through CircleSolver.expand
		// with the gap.
		Bounds layerBounds = new Bounds(0,0, layer.getLayerWidth() * scale, layer.getLayerHeight() * scale);
		Bounds bounds = CircleSolver.expand(layerBounds, state.gap);
		bounds.x = margin;
		bounds.y = margin;
		Bounds test = new Bounds(bounds);

		boolean flip = false;
		int step = 8;

		// まずキャンバスの左上部から探す
		for (int y = margin; y < state.bounds.height - bounds.height; y += step)
		{
			for (int x = margin; x < state.bounds.width - bounds.width; x += step)
			{
				// The occupancy cell under the box's top-left corner gives a fast rejection; the
				// exact test against earlier layers comes next.
				if (!isOpaque(occupiedAt(occupancy, x, y)))
				{
					// レイヤー領域が重なっていないか、調べる
					test.x = x;
					test.y = y;

					boolean overlaps = false;

					// Only layers placed before this one, with indices below currentIndex, are
					// tested.
					for (int i = 0; i <= state.currentIndex - 1; i++)
					{
						if (state.getLayerBounds(state.layers[i]).intersects(test))
						{
							overlaps = true;
							break;
						}
					}

					if (overlaps) continue;

					if (debug) System.out.printf("inside layout" + "\t\t\t\t\t@@" + "PSDImport_TextureManager" + ".LayerLayoutManager\n");

					// (x,y) を仮確定
					commitPlacement(state, layer, test, false, state.gap);

					return;
				}
				else
				{
					// Skips past the occupied cell: together with the loop's own step, x advances
					// by the box width, e.g. from 8 to 48 for a 40-pixel box.
					x += bounds.width - step;
				}
			}
		}

		// A box is turned only when one side is more than 1.3 times the other.
		double threshold = 1.3;

		boolean rotateTest = canvas.isRotateAvailable();

		// この時点で決まらないなら right/down いずれかに拡張する
		if (isWide(state.bounds))
		{
			// 縦に拡張すべき
			if (rotateTest && bounds.width * threshold < bounds.height) // 縦長なら回転
			{
				// A layout wider than it is tall grows downward, so a tall box is turned sideways
				// to add less height, e.g. 40×100 becomes 100×40 because 40×1.3 = 52 < 100.
				flipBounds(bounds);
				flip = true;
			}

			// The box goes just below the current layout at x = margin, and the layout widens if
			// the box sticks out past its right edge.
			bounds.y = state.bounds.height;
			state.bounds.height += bounds.height;

			if (state.bounds.width < bounds.getMaxX()) state.bounds.width = bounds.getMaxX();

			if (debug) System.out.printf("expand vertical   %s\n", PsdImportModel.formatRect(state.bounds));

			commitPlacement(state, layer, bounds, flip, state.gap);
		}
		else
		{
			// 横に拡張すべき
			if (rotateTest && bounds.height * threshold < bounds.width) // 横長なら回転
			{
				// A tall or square layout grows to the right instead, so wide boxes are turned
				// upright to add less width.
				flipBounds(bounds);
				flip = true;
			}

			// The box goes just right of the current layout at y = margin, and the layout grows
			// taller if needed.
			bounds.x = state.bounds.width;
			state.bounds.width += bounds.width;

			if (state.bounds.height < bounds.getMaxY()) state.bounds.height = bounds.getMaxY();

			if (debug) System.out.printf("expand horizontal  %s\n", PsdImportModel.formatRect(state.bounds));

			commitPlacement(state, layer, bounds, flip, state.gap);
		}
	}

	//---------------------------------------------------------
	private void commitPlacement(LayoutState state, LayerWrapper layer, Bounds bounds, boolean flip, int gap)
	//---------------------------------------------------------
	{
		// Builds the layer-to-layout transform: the layer rect origin moves to zero, the rect is
		// optionally rotated, then it moves to the box position plus the gap.
		AffineMatrix transform = new AffineMatrix();
		LDRect myLDRect = layer.getLayer().getLayerBounds();

		transform.translate(gap, gap);

		transform.translate(bounds.x, bounds.y);

		if (flip)
		{
			// A 90-degree rotation maps (x, y) to (-y, x), which would put x in [-height, 0];
			// translating by the layer height first brings it back to [0, height].
			transform.translate(myLDRect.getHeight(), 0);
			transform.rotate(Math.PI / 2);
		}

		transform.translate(-myLDRect.x, -myLDRect.y);

		state.putTransform(layer, transform);

		// Occupancy を更新する
		AffineTransform savedTransform = occupancyGraphics.getTransform();
		// Marks every cell the box covers as used, through the 1/cellSize scale.
		occupancyGraphics.fill(bounds);
		occupancyGraphics.setTransform(savedTransform);

		// Layout範囲 を更新する
		state.bounds.add(bounds);

		// 逆方向の変換を作る（保存はしない）
		transform = new AffineMatrix();

		Rectangle rect = layer.getLayer().getLayerBounds();

		transform.translate(rect.x, rect.y);
		transform.translate(-(bounds.x + gap), -(bounds.y + gap));

		if (debug) System.out.printf("layout :%3d r%s in%s" + "\t\t\t\t\t@@" + "PSDImport_TextureManager" + ".LayerLayoutManager" + "\n", state.currentIndex, PsdImportModel.formatRect(bounds), PsdImportModel.formatRect(state.bounds));
	}

	//---------------------------------------------------------
	public void renderPreview(boolean paintShape, boolean fill)
	//---------------------------------------------------------
	{
		BufferedImage mask = document.getLdImage().getImage();

		int width = canvas.getRegionCount();
		int height = canvas.getLayoutIndex();
		// The preview is always 512 pixels wide and keeps the mask's aspect ratio, e.g. a
		// 2048×1024 mask gives a scale of 0.25 and a 512×256 preview.
		double scale = 512.0 / (double)mask.getWidth();
		int pw = (int)(mask.getWidth() * scale);
		int ph = (int)(mask.getHeight() * scale);

		// The preview image is kept across calls and only reallocated, with the old one flushed,
		// when its size changes.
		if (preview == null || preview.getWidth() != pw || preview.getHeight() != ph)
		{
			if (preview != null) preview.flush();
			preview = new BufferedImage(pw, ph, BufferedImage.TYPE_INT_ARGB);
		}

		// Both images are cleared on every call, so the mask ends up holding only what this method
		// draws.
		ImageUtil.fill(mask, 0xffffff);
		ImageUtil.fill(preview, 0xffffffff);

		Graphics2D pg = preview.createGraphics();
		Graphics2D maskG = mask.createGraphics();

		GraphicsUtil.applyHints(maskG);

		AffineTransform baseTransform = maskG.getTransform();
		LayerWrapper[] layers = document.getDrawables();

		for (int i = 0; i < layers.length; i++)
		{
			try
			{
				LayerWrapper wrapper = layers[i];

				wrapper.getLayer().setOffset(width, height);

				LDRect layerLDRect = wrapper.getLayer().getLayerBounds();

				BufferedImage layerData = wrapper.getLayer().getPsdImage().getImage();

				// Each layer starts from the mask's base transform, so transforms from the
				// previous layer do not pile up.
				maskG.setTransform(baseTransform);

				if (paintShape)
				{
					// getShape is already in layout coordinates, so the outline is drawn before
					// the layer transform is applied.
					Shape clip = wrapper.getShape();
					maskG.setColor(new Color(0x40ff0000, true));
					maskG.fill(clip);
					maskG.setColor(Color.BLUE);
					maskG.draw(clip);
				}

				AffineMatrix layerTransform = wrapper.getTransform();
				maskG.transform(layerTransform);

				AffineTransform xfLayer = maskG.getTransform();
				// Shifts drawing so that image pixel (0,0) lands on the layer rect's origin before
				// the layer transform is applied.
				maskG.translate(layerLDRect.x, layerLDRect.y);

				HandleRenderer.render(maskG, new Rectangle(mask.getWidth(), mask.getHeight()), layerData, false, 3);
				// Restores the transform without the rect offset; the preview rectangle below uses
				// it.
				maskG.setTransform(xfLayer);

				xfLayer = maskG.getTransform();
				// preConcatenate applies the preview scale after the layer transform, which maps
				// layout pixels onto the preview.
				xfLayer.preConcatenate(AffineTransform.getScaleInstance(scale, scale));
				pg.setTransform(xfLayer);

				// The low bits of the outline colour carry the drawable index, e.g. index 3 draws
				// 0xff000003.
				pg.setColor(new Color(0xff000000 | i, true));
				pg.drawRect(0, 0, layerData.getWidth(), layerData.getHeight());
			}
			catch (Exception ex)
			{
				// A failing layer is reported and skipped; the remaining layers are still drawn.
				ex.printStackTrace();
			}
		}

		pg.dispose();
		maskG.dispose();
	}

	//---------------------------------------------------------
	private boolean isWide(Bounds bound)
	//---------------------------------------------------------
	{
		// Equal sides count as not wide, so placeLayer grows a square layout to the right.
		if (bound.width > bound.height) return true;
		return false;
	}

	//---------------------------------------------------------
	private int occupiedAt(BufferedImage occupancy, int x, int y)
	//---------------------------------------------------------
	{
		// Converts pixel coordinates to a cell index by integer division.
		// Cells past the grid hold no marks; the exact bounds test still decides there.
		if (x / cellSize >= occupancy.getWidth() || y / cellSize >= occupancy.getHeight()) return 0;
		return occupancy.getRGB(x / cellSize, y / cellSize);
	}

	private void flipBounds(Bounds bound)
	{
		double w = bound.height;
		bound.height = bound.width;
		bound.width = w;
	}

	//---------------------------------------------------------
	boolean isOpaque(int argb)
	//---------------------------------------------------------
	{
		// Tests only the low (blue) byte, which is 0xff for a marked occupancy cell and 0 for a
		// free one.
		if ((argb & 0x0ff) != 0)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	//----------------------------------------------------
	public BufferedImage getPreview()
	//----------------------------------------------------
	{
		// Null until renderPreview has run once.
		return preview;
	}
}
