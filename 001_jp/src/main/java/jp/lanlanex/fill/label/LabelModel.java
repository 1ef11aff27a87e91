/*
 * Turns a layer image into meshable regions. assignLabels thresholds alpha, grows the opaque area
 * by the margin and labels 4-connected pixels in one raster pass, merging labels in ComponentGrid.
 * measureLabels stores each pixel's distance from its region's edge, placeLabels seeds interior
 * lattice points, and finalizeLabels traces, simplifies and splits each outline. compute
 * triangulates the regions. The steps share pixels, grid, fillMap and regions, and each reads what
 * the earlier ones built.
 */
package jp.lanlanex.fill.label;

import java.awt.image.BufferedImage;
import java.util.ArrayList;

import jp.telvifen.type_editor.Point2;
import jp.telvifen.type_editor.Region;
import jp.lanlanex.fill.ComponentBox;
import jp.lanlanex.fill.ComponentGrid;
import jp.lanlanex.fill.FillMap;
import jp.lanlanex.fill.MeshSettings;
import jp.lanlanex.fill.OutlineShape;
import jp.lanlanex.fill.RegionMap;
import jp.lanlanex.framework.progress.CancelException;
import jp.lanlanex.framework.progress.ProgressHandler;
import jp.lanlanex.framework.progress.Progress;

/**
 * レイヤー画像の不透明部分を領域に分け、領域ごとに外周・内部点・メッシュを作る。
 * assignLabels, measureLabels, placeLabels, finalizeLabels, compute の順に呼ぶ。
 * <ul>
 * <li>assignLabels : アルファが閾値 (MeshSettings の gridSize) を超える画素を margin 画素だけ太らせ、
 * 4 近傍でつながった領域にラベルを振る</li>
 * <li>measureLabels : 領域の外接矩形と、各画素の領域の縁からの距離（レベル）</li>
 * <li>placeLabels : 縁から間隔の半分以上離れた格子点を内部点にする</li>
 * <li>finalizeLabels : 領域の外周をたどり、smoothing 画素の誤差で間引き、間隔より長い辺を分ける</li>
 * <li>compute : 領域ごとのドロネー分割（結果は getResult）</li>
 * </ul>
 * 点の間隔は 1 / sqrt(tolerance) にテクスチャのスケールを掛けたもの（既定 50 画素）。
 */
public class LabelModel {

	final BufferedImage image;
	final MeshSettings settings;
	final double scale;
	final int width, height;

	/** 元画像の ARGB */
	int[] pixels;
	ComponentGrid grid;
	FillMap fillMap;
	RegionMap regions;
	RegionMap result = null;

	public LabelModel(BufferedImage image, MeshSettings settings, double scale) {
		this.image = image;
		this.settings = settings;
		this.scale = scale;
		this.width = image.getWidth();
		this.height = image.getHeight();
		this.grid = new ComponentGrid(width, height);
	}

	/** 点の間隔（画素） */
	int spacing() {
		// Example: tolerance 0.0004 gives density 1/0.02 = 50, and at scale 1 the spacing is 50
		// pixels. The result is never below 2.
		double density = 1.0 / Math.sqrt(settings.getTolerance());
		return Math.max(2, (int) Math.round(density * scale));
	}

	public void assignLabels() {
		// Row-major ARGB, index x + y*width, the same layout as the distance and level arrays.
		pixels = image.getRGB(0, 0, width, height, null, 0, width);
		int threshold = settings.getGridSize();
		int margin = settings.getMargin();

		// distance (chessboard) to the nearest opaque pixel
		int far = width + height;
		int[] dist = new int[width * height];
		for (int i = 0; i < dist.length; i++) {
			dist[i] = ((pixels[i] >>> 24) > threshold) ? 0 : far;
		}
		chessboard(dist);

		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Pixels farther than margin from an opaque pixel stay unlabelled (0); with margin
				// 0 only opaque pixels get labels.
				if (dist[x + y * width] > margin) continue;
				int l = (x > 0) ? grid.labelAt(x - 1, y) : 0;
				int u = (y > 0) ? grid.labelAt(x, y - 1) : 0;
				// Only the left and upper neighbours are looked at. When both carry different
				// labels, the pixel takes the smaller one and the two labels are merged, so a
				// U-shape whose arms meet at the bottom ends as one component.
				if (l == 0 && u == 0) {
					grid.newLabel(x, y);
				} else if (l == 0 || u == 0 || l == u) {
					grid.setLabel(x, y, l != 0 ? l : u);
				} else {
					grid.setLabel(x, y, Math.min(l, u));
					grid.unionLabels(l, u);
				}
			}
		}
	}

	public void measureLabels() {
		// A component holding less alpha than one opaque pixel is dropped.
		grid.buildComponents(pixels, 255);
		fillMap = new FillMap(grid, true);

		int[] lv = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Labelled pixels start high and unlabelled ones at 0. The distance then counts
				// from the nearest unlabelled pixel or the image border, so an edge pixel gets
				// level 1.
				lv[x + y * width] = grid.labelAt(x, y) == 0 ? 0 : width + height;
			}
		}
		chessboardOutside(lv);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				fillMap.setLevel(x, y, lv[x + y * width]);
			}
		}
		regions = new RegionMap(fillMap);
	}

	public void placeLabels() {
		int s = spacing();
		ComponentBox[] boxes = grid.getComponents();
		// Index 0 is the unlabelled background, so components start at 1.
		for (int i = 1; i < boxes.length; i++) {
			ComponentBox b = boxes[i];
			if (b == null || b.isErased()) continue;
			OutlineShape region = regions.getRegion(i);
			ArrayList inner = new ArrayList();
			// the lattice is centred in the box
			int x0 = b.getLeft() + ((b.getWidth() - 1) % s) / 2;
			int y0 = b.getTop() + ((b.getHeight() - 1) % s) / 2;
			for (int y = y0; y < b.getTop() + b.getHeight(); y += s) {
				for (int x = x0; x < b.getLeft() + b.getWidth(); x += s) {
					// A lattice point is kept only inside this component and at least half the
					// spacing from the edge: s 10 needs level 5.
					if (grid.labelAt(x, y) == i && fillMap.getLevel(x, y) * 2 >= s) {
						// Adding 0.5 moves the point to the pixel's centre.
						inner.add(new Point2(x + 0.5, y + 0.5));
					}
				}
			}
			region.setInnerPoints(inner);
		}
	}

	public void finalizeLabels() {
		// Does nothing before measureLabels has built regions.
		if (regions == null) return;
		int s = spacing();
		ComponentBox[] boxes = grid.getComponents();
		for (int i = 1; i < boxes.length; i++) {
			ComponentBox b = boxes[i];
			if (b == null || b.isErased()) continue;
			OutlineShape region = regions.getRegion(i);
			ArrayList corners = traceOutline(i, b);
			ArrayList outline = simplify(corners, settings.getSmoothing());
			// If simplifying leaves fewer than max(3, depth) points, the unsimplified corners are
			// used, so small regions keep their shape.
			if (outline.size() < Math.max(3, settings.getDepth())) {
				outline = corners;
			}
			// Subdividing comes after simplifying, so no outline edge ends up longer than the
			// spacing.
			region.setOutline(subdivide(outline, s));
			region.orientOutline();
			// Gives an empty inner list when placeLabels did not run.
			if (region.getInnerPoints() == null) region.setInnerPoints(new ArrayList());

			ArrayList parts = new ArrayList();
			for (int y = b.getTop(); y < b.getTop() + b.getHeight(); y++) {
				for (int x = b.getLeft(); x < b.getLeft() + b.getWidth(); x++) {
					// Edge pixels (level 1) of this component become its parts.
					if (grid.labelAt(x, y) == i && fillMap.getLevel(x, y) == 1) parts.add(new Region(x, y));
				}
			}
			region.setParts((Region[]) parts.toArray(new Region[0]));
		}
	}

	public void compute(ProgressHandler handler) throws CancelException {
		// Accepts a null handler.
		handler = Progress.nullToNullProgressHandler(handler);
		if (regions == null) return;
		OutlineShape[] shapes = regions.getRegions();
		for (int i = 0; i < shapes.length; i++) {
			// A cancel throws before result is set, so getResult stays null.
			handler.checkCanceled();
			shapes[i].triangulate();
		}
		result = regions;
	}

	/** 領域ごとの外周とメッシュ。compute が終わるまでは null */
	public RegionMap getResult() {
		return result;
	}

	/** 作業中の領域（PsdLayoutDialog がメッシュを作り直す） */
	public RegionMap getSource() {
		return regions;
	}

	public ComponentGrid getGrid() {
		return grid;
	}

	/** 作業用の画像と表を解放する（結果の外周とメッシュは残る） */
	public void dispose() {
		grid.releasePreview();
		if (fillMap != null) fillMap.flush();
		if (regions != null) regions.flush();
		pixels = null;
	}

	/**
	 * Follows the pixel edges of label l with the region on the right, starting at the top-left
	 * corner of its first pixel; returns the corners where the direction changes.
	 */
	ArrayList traceOutline(int l, ComponentBox b) {
		// Starts at the leftmost pixel of l in the box's top row. Nothing of l lies above or left
		// of that pixel, so its top-left corner is a convex corner with heading +x.
		int sx = -1, sy = b.getTop();
		for (int x = b.getLeft(); x < b.getLeft() + b.getWidth(); x++) {
			if (grid.labelAt(x, sy) == l) {
				sx = x;
				break;
			}
		}
		ArrayList list = new ArrayList();
		// Gives an empty list when the top row holds no pixel of l.
		if (sx < 0) return list;
		// 0 = +x, 1 = +y, 2 = -x, 3 = -y
		final int[] DX = {1, 0, -1, 0};
		final int[] DY = {0, 1, 0, -1};
		int cx = sx, cy = sy, d = 0;
		list.add(new Point2(cx, cy));
		do {
			cx += DX[d];
			cy += DY[d];
			// pixels ahead of the corner, right and left of the direction
			int rx, ry, lx, ly;
			// Corners are grid points, and pixel (x, y) spans corner (x, y) to (x+1, y+1). Heading
			// +x with y pointing down, the region lies below the edge, so the ahead-right pixel is
			// (cx, cy) and the ahead-left pixel is (cx, cy-1).
			switch (d) {
			case 0: rx = cx; ry = cy; lx = cx; ly = cy - 1; break;
			case 1: rx = cx - 1; ry = cy; lx = cx; ly = cy; break;
			case 2: rx = cx - 1; ry = cy - 1; lx = cx - 1; ly = cy; break;
			default: rx = cx; ry = cy - 1; lx = cx - 1; ly = cy - 1; break;
			}
			int nd = d;
			// Turns right (d+1) when the ahead-right pixel is outside and left (d+3) when the
			// ahead-left pixel is inside, otherwise goes straight, keeping the region on the
			// right.
			if (!inside(l, rx, ry)) nd = (d + 1) % 4;
			else if (inside(l, lx, ly)) nd = (d + 3) % 4;
			// A corner is recorded at each turn; the start corner was already added.
			if (nd != d && !(cx == sx && cy == sy)) list.add(new Point2(cx, cy));
			d = nd;
		} while (!(cx == sx && cy == sy && d == 0));
		return list;
	}

	private boolean inside(int l, int x, int y) {
		return x >= 0 && y >= 0 && x < width && y < height && grid.labelAt(x, y) == l;
	}

	/** Douglas-Peucker over the closed ring: keeps points farther than eps from the chords. */
	static ArrayList simplify(ArrayList ring, double eps) {
		int n = ring.size();
		// Fewer than 4 points, or eps ≤ 0, give an unchanged copy.
		if (n < 4 || eps <= 0) return new ArrayList(ring);
		Point2 p0 = (Point2) ring.get(0);
		int far = 0;
		double best = -1;
		for (int i = 1; i < n; i++) {
			double dd = p0.distanceSq((Point2) ring.get(i));
			if (dd > best) {
				best = dd;
				far = i;
			}
		}
		boolean[] keep = new boolean[n + 1];
		// Splits the ring at point 0 and the point farthest from it. Index n stands for point 0
		// again (mark reads it modulo size), which closes the ring.
		keep[0] = keep[far] = keep[n] = true;
		mark(ring, 0, far, eps, keep);
		mark(ring, far, n, eps, keep);
		ArrayList out = new ArrayList();
		for (int i = 0; i < n; i++) {
			if (keep[i]) out.add(ring.get(i));
		}
		return out;
	}

	private static void mark(ArrayList ring, int a, int b, double eps, boolean[] keep) {
		if (b - a < 2) return;
		Point2 pa = (Point2) ring.get(a);
		Point2 pb = (Point2) ring.get(b % ring.size());
		double dx = pb.x - pa.x, dy = pb.y - pa.y;
		double len = Math.sqrt(dx * dx + dy * dy);
		int idx = -1;
		// max starts at eps, so only points strictly farther than eps are kept.
		double max = eps;
		for (int i = a + 1; i < b; i++) {
			Point2 p = (Point2) ring.get(i);
			// Perpendicular distance from the cross product over the length: pa (0,0), pb (10,0),
			// p (5,3) gives 30/10 = 3. Coinciding ends fall back to the distance from pa.
			double dist = (len == 0) ? p.distance(pa) : Math.abs(dx * (pa.y - p.y) - dy * (pa.x - p.x)) / len;
			if (dist > max) {
				max = dist;
				idx = i;
			}
		}
		if (idx < 0) return;
		keep[idx] = true;
		mark(ring, a, idx, eps, keep);
		mark(ring, idx, b, eps, keep);
	}

	/** Splits every edge of the ring longer than s into equal pieces. */
	static ArrayList subdivide(ArrayList ring, int s) {
		ArrayList out = new ArrayList();
		int n = ring.size();
		for (int i = 0; i < n; i++) {
			Point2 a = (Point2) ring.get(i);
			Point2 b = (Point2) ring.get((i + 1) % n);
			out.add(a);
			// Example: length 25 and s 10 give ceil(2.5) = 3 pieces, adding points at 1/3 and 2/3.
			// b is added as the next edge's start, and the last edge wraps to point 0.
			int pieces = (int) Math.ceil(a.distance(b) / s);
			for (int k = 1; k < pieces; k++) {
				out.add(a.lerp(b, k / (double) pieces));
			}
		}
		return out;
	}

	/** Two-pass chessboard distance: cells holding 0 are the sources. */
	private void chessboard(int[] d) {
		int w = width, h = height;
		// The forward pass takes the left, upper-left, upper and upper-right neighbours, and the
		// backward pass the mirrored ones. Both passes together give the 8-neighbour step count.
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int i = x + y * w;
				if (x > 0) d[i] = Math.min(d[i], d[i - 1] + 1);
				if (y > 0) {
					d[i] = Math.min(d[i], d[i - w] + 1);
					if (x > 0) d[i] = Math.min(d[i], d[i - w - 1] + 1);
					if (x < w - 1) d[i] = Math.min(d[i], d[i - w + 1] + 1);
				}
			}
		}
		for (int y = h - 1; y >= 0; y--) {
			for (int x = w - 1; x >= 0; x--) {
				int i = x + y * w;
				if (x < w - 1) d[i] = Math.min(d[i], d[i + 1] + 1);
				if (y < h - 1) {
					d[i] = Math.min(d[i], d[i + w] + 1);
					if (x < w - 1) d[i] = Math.min(d[i], d[i + w + 1] + 1);
					if (x > 0) d[i] = Math.min(d[i], d[i + w - 1] + 1);
				}
			}
		}
	}

	/** As chessboard, with the outside of the image counted as a source. */
	private void chessboardOutside(int[] d) {
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				if (x == 0 || y == 0 || x == width - 1 || y == height - 1) {
					int i = x + y * width;
					// Border pixels are capped at 1, as if a source lay just outside, so a region
					// touching the image edge gets level 1 there.
					d[i] = Math.min(d[i], 1);
				}
			}
		}
		chessboard(d);
	}
}
