/*
 * Keeps one OutlineShape per region value of a FillMap, created on first request by getRegion, and
 * draws a debug view of them. paint clears the image and lets the FillMap render region colours.
 * It washes the result with 60% white, then draws for each shape its group index, mesh edges, part
 * cells, numbered outline points and inner points. regenerate re-triangulates every stored shape.
 * newScorer hands out RegionScorer objects that read the same FillMap, and isInsidePolygon is a
 * standalone point-in-polygon test.
 */
package jp.lanlanex.fill;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import jp.telvifen.type_editor.Point2;
import jp.telvifen.type_editor.Region;
import jp.lanlanex.graphics.HandleRenderer;
import jp.lanlanex.graphics.ImageUtil;
import jp.lanlanex.graphics.GraphicsUtil;
import jp.lanlanex.util.FontUtil;

/**
 * グリッド上で分離された領域のマップ
 * 
 */
public class RegionMap {

	HashMap regions;

	FillMap grid;

	public RegionMap(FillMap data) {
		regions = new HashMap();
		grid = data;
	}

	/**
	 * 解放
	 */
	public void flush() {
	}

	/**
	 * Creates and stores a shape the first time a value is asked for, so later calls with the same
	 * value return that same instance.
	 */
	public OutlineShape getRegion(int v) {
		OutlineShape region = (OutlineShape) regions.get(v);
		if (region == null) {
			region = new OutlineShape(v);
			regions.put(v, region);
		}

		return region;
	}

	public RegionScorer newScorer(int regionId, int maxLv) {
		return new RegionScorer(this, regionId, maxLv);
	}

	/**
	 * Sums signed crossings of the polygon edges with a ray from p towards larger x. Each crossing
	 * adds or subtracts 1 depending on which endpoint is on the p.y-or-greater side, so the total
	 * is a winding number and any nonzero total means inside. The loop runs to tmax inclusive so
	 * the closing edge, from the last vertex back to the first, is also tested. An empty list
	 * throws at get(0).
	 */
	static boolean isInsidePolygon(ArrayList vertexs, Point2 p) {
		// 交差数
		int crossCount = 0;

		// 始点の座標と、始点は下に位置しているか（p.yよりy座標が大きいか）
		Point2 p1 = (Point2) vertexs.get(0);
		boolean isLowerP1Y = p.y <= p1.y;
		boolean isLeftP1X = p.x <= p1.x;

		final int tmax = vertexs.size();

		for (int i = 1; i < tmax + 1; i++) {
			Point2 p2 = (Point2) vertexs.get(i % tmax);

			boolean isLowerP2Y = p.y <= p2.y;
			boolean isLeftP2X = p.x <= p2.x;

			// 2線分の両端が点をまたがない時は交差判定をしない
			if (isLowerP1Y != isLowerP2Y) {

				// With both endpoints on the same side of p.x, the edge crosses the ray only when
				// both are at or right of p.x, so no intersection point is computed.
				if (isLeftP1X == isLeftP2X) { // ２点とも同じ側にある時
					if (isLeftP1X)
						if (isLowerP2Y) {// 上向き
							crossCount++;// 交差カウントを１足す
						} else {// 下向き
							crossCount--;// 交差カウントを１引く
						}
				} else {
					// ２点とも同じ側にない時は、辺の傾きと、線分の横から点の位置を出し、点よりも右側に存在するか判定する
					double d = p1.x + (p2.x - p1.x) * (p.y - p1.y) / (p2.y - p1.y);
					if (p.x <= d) {
						if (isLowerP2Y) {// 上向き
							crossCount++;// 交差カウントを１足す
						} else {// 下向き
							crossCount--;// 交差カウントを１引く
						}
					}
				}
			}

			// 次の辺にいく
			p1 = p2;
			isLowerP1Y = isLowerP2Y;
			isLeftP1X = isLeftP2X;

		}

		// 交差カウントが0じゃなかったらtrue
		return crossCount != 0;
	}

	/**
	 * @param img
	 */
	public BufferedImage paint(BufferedImage img) {

		// render indexes the pixel array as x + y * grid width, so a supplied image needs the
		// grid's dimensions; a null image is replaced by a new one that has them.
		if (img == null) {
			img = new BufferedImage(grid.getWidth(), grid.getHeight(), BufferedImage.TYPE_INT_ARGB);
		}

		// 透明な画像にクリア
		ImageUtil.fill(img, 0);

		// 領域画像を初期化
		grid.render(img);

		Graphics2D g = img.createGraphics();

		// 白で塗る
		g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.6f));
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, img.getWidth(), img.getHeight());

		g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1f));

		GraphicsUtil.applyRenderingHints(g);

		Font f = FontUtil.getDefaultFont(14);
		Font f2 = FontUtil.getDefaultFont(12);

		for (Iterator it = regions.values().iterator(); it.hasNext();) {
			OutlineShape region = (OutlineShape) it.next();
			g.setColor(Color.MAGENTA);
			g.setFont(f);
			g.drawString("[" + region.groupIndex + "]", (int) region.getCenter().x, (int) region.getCenter().y);
			g.setColor(Color.RED);
			g.setFont(f2);

			// indices is read in consecutive pairs, each pair naming the two merged points of one
			// mesh edge.
			for (int i = 0; i < region.indices.length; i += 2) {
				int i1 = region.indices[i];
				int i2 = region.indices[i + 1];
				HandleRenderer.drawLine(g, region.getMergedPoint(i1), region.getMergedPoint(i2),
						new Color(0x40000000, true));
			}

			Region[] parts = region.parts;
			for (int i = 0; i < parts.length; i++) {
				Region part = parts[i];
				// setRGB writes the pixel directly, ignoring the Graphics2D composite and colour.
				img.setRGB(part.x, part.y, 0xA0FF0000);
			}

			for (int i = 0; i < region.outline.size(); i++) {
				Point2 p = (Point2) region.outline.get(i);
				HandleRenderer.drawHandle(g, p.x, p.y, 2.0, new Color(0xff0000ff, true));
				g.drawString("" + i, (int) p.x, (int) p.y);
			}

			for (Iterator it2 = region.innerPoints.iterator(); it2.hasNext();) {
				Point2 pt = (Point2) it2.next();
				HandleRenderer.drawHandle(g, pt.x, pt.y, 2.0, new Color(0xffffff00, true));
			}

		}

		g.dispose();

		return img;
	}

	/**
	 * 全領域のメッシュ（辺のインデックス）を外周・内部点から作り直す
	 */
	public void regenerate() {
		for (Iterator it = regions.values().iterator(); it.hasNext();) {
			((OutlineShape) it.next()).triangulate();
		}
	}

	/**
	 * @return OutlineShape
	 */
	public OutlineShape[] getRegions() {
		return (OutlineShape[]) regions.values().toArray(new OutlineShape[0]);
	}

}
