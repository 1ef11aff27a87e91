/*
 * Holds the red, green and blue tables and transparent index copied from an IndexColorModel and
 * answers nearest-color queries for quantization. Distances are the squared differences of the
 * three values from ColorSpaceConverter.rgbToLab times 1000, truncated to int, with those values
 * memoised per RGB triple. findNearestColor uses a lazily filled per-RGB cache when it was
 * allocated (useGrid true), otherwise precomputed buckets of candidates, or a full palette scan.
 * quantize hands images to ColorDiffusionDither or NearestColorMapper, which call back into
 * findNearestColor and getColorModel.
 */
package jp.lanlanex.graphics.color.index;

import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.util.ArrayList;

import jp.telvifen.type_editor.LDRect;
import jp.lanlanex.graphics.color.ArgbColor;

/**
 * 画像に最適なパレットを生成する
 * 
 * 
 * 
 */
public class PaletteIndexer {
	/**
	 * Parallel tables, each mapSize entries long.
	 */
	byte[] reds, greens, blues;
	/**
	 * -1 means no transparent entry; transparency handling only applies when it is 0 or more.
	 */
	int transparentIndex = -1;
	int pixelSize;
	int mapSize;
	IndexColorModel colorModel;

	/**
	 * アルゴリズムとしては最も近い（ユークリッド距離が）色を探していくのだが、その探す範囲を狭めるために
	 * 色を分類しておくためのlook up table
	 * 
	 * 参照するときは 下位4bitを無視したargb値　つまり色表現16の３乗で数を数える
	 * 
	 * bucketBits で 分割数が決まる　４なら 2^4 = 16
	 * 
	 */
	int bucketBits = 4;
	int bucketsPerAxis = (int) Math.pow(2, bucketBits);
	/**
	 * 16^3 cells indexed ir + ig * 16 + ib * 256, each a Bucket of Candidates ordered by distance.
	 */
	ArrayList[] buckets;
	/**
	 * One slot per RGB triple, indexed r + g * 256 + b * 65536, filled lazily.
	 */
	Candidate[] lookupCache;

	boolean useGrid = true;

	double[][] unusedTable = null;

	static double eight = 8, one = 1, two = 2;

	static int count = 0;

	public PaletteIndexer(IndexColorModel plt) {
		pixelSize = plt.getPixelSize();
		mapSize = plt.getMapSize();
		// A one-entry palette is widened to two; getReds and the others fill only the palette's
		// entries, so the extra slot stays zero (black).
		if (mapSize <= 1) {
			mapSize = 2;
		}

		reds = new byte[mapSize];
		greens = new byte[mapSize];
		blues = new byte[mapSize];

		plt.getReds(reds);
		plt.getGreens(greens);
		plt.getBlues(blues);
		transparentIndex = plt.getTransparentPixel();

		// Exactly one search structure is prepared; the other stays null, which is how
		// findNearestColor picks its path.
		if (useGrid) {
			buildLookupTable(mapSize, reds, greens, blues);

		} else {
			buildBuckets(mapSize, reds, greens, blues);
		}

	}

	/**
	 * For each cell a representative color is derived and palette entries are kept in a Bucket
	 * ordered by distance to it. With 256 colors delta is 16, so cell ir = 1 uses red 8 + 255 / 16
	 * = 23, and offset is 48.
	 */
	private void buildBuckets(int mapSize, byte[] reds2, byte[] greens2,
			byte[] blues2) {
		final byte[] rs = reds2;
		final byte[] gs = greens2;
		final byte[] bs = blues2;
		int delta = mapSize / bucketsPerAxis;
		
		int bucketCount = (bucketsPerAxis * bucketsPerAxis * bucketsPerAxis);
		buckets = new ArrayList[bucketCount];
		final double initialOffset = (delta*3);
		for (int ir = 0; ir < bucketsPerAxis; ir++) {
			for (int ig = 0; ig < bucketsPerAxis; ig++) {
				for (int ib = 0; ib < bucketsPerAxis; ib++) {

					// このバケツに入れる要素
					class Bucket extends ArrayList {

						double offset = initialOffset;
						double worst = Double.MAX_VALUE;

						/**
						 * Keeps ascending order; worst becomes the first entry's distance plus
						 * offset whenever a new first entry arrives.
						 */
						public void insert(Candidate o) {
							if (size() == 0) {
								add(o);
								 worst=o.distance+offset;
							} else if (isBetter(0, o)) {
								add(0, o);
								 worst = o.distance + offset;
								// 無駄なデータは削除
								for (int i = size() - 1; i >= 1; i--) {
									if (((Candidate) get(i)).distance < worst) {
										remove(i);
									} else {
										break;
									}
								}
							} else {
								// 候補の中から加えるところを探す
								for (int i = 1; i < size(); i++) {
									if (isBetter(i, o)) {
										add(i, o);
										break;
									}
								}
								// 候補の中で最も悪い点よりも悪かったら別に入れちゃだめ
							}
						}

					

						public boolean isBetter(int i, Candidate o) {
							Candidate other = (Candidate) get(i);
							if (o.distance < other.distance) {
								return true;
							}

							return false;
						}

					}
					Bucket bucket = new Bucket();

					int r = (delta / 2 + (255 * ir / bucketsPerAxis));
					int g = (delta / 2 + (255 * ig / bucketsPerAxis));
					int b = (delta / 2 + (255 * ib / bucketsPerAxis));

					

					for (int i = 0; i < mapSize; i++) {
						// The transparent entry is never a candidate.
						if(i == transparentIndex){continue;}

						int dd = colorDistance(rs[i] & 255, gs[i] & 255,
								bs[i] & 255, r, g, b);
						if (dd < bucket.worst) {
							bucket.insert(new Candidate(this, i, dd));
						}
					}
					// Same layout findNearestColor uses after shifting each channel right by
					// bucketBits.
					buckets[ir + ig * bucketsPerAxis + ib * bucketsPerAxis
							* bucketsPerAxis] = bucket;

				}
			}
		}

	}

	private void buildLookupTable(int mapSize2, byte[] reds2, byte[] greens2,
			byte[] blues2) {
		// Only allocates the cache; findNearestColor fills entries on first use.
		lookupCache = new Candidate[256 * 256 * 256];

	}

	public byte[] getBlues() {
		return blues;
	}

	public byte[] getGreens() {
		return greens;
	}

	public IndexColorModel getColorModel() {
		// Built once and reused, so every image created with it shares one model.
		if (colorModel == null) {
			colorModel = new IndexColorModel(pixelSize, mapSize, reds, greens,
					blues, transparentIndex);
		}
		return colorModel;
	}

	public byte[] getReds() {
		return reds;
	}

	public int getMapSize() {
		return mapSize;
	}

	public int getTransparentIndex() {
		return transparentIndex;
	}

	// LAB用キャッシュ
	double[][] labCache = null;

	private double[] toLab(int r, int g, int b) {
		// Inputs must be 0–255 or the index leaves the table; e.g. (1,2,3) maps to 1 + 512 +
		// 196608 = 197121.
		int index = r + g * 256 + b * 256 * 256;
		if (labCache == null) {
			labCache = new double[256 * 256 * 256][];
		}
		if (labCache[index] == null) {
			labCache[index] = jp.lanlanex.graphics.color.ColorSpaceConverter
					.rgbToLab(r, g, b, null);

		}
		return labCache[index];
	}

	public int colorDistance(int r1, int g1, int b1, int r2, int g2, int b2) {
		// The flag is fixed, so the Lab branch is always taken; Lab differences of (1,2,2) give 9
		// * 1000 = 9000.
		boolean lab = true;

		if (lab) {
			double[] lab1 = toLab(r1, g1, b1);
			double[] lab2 = toLab(r2, g2, b2);

			return (int) (((lab1[0] - lab2[0]) * (lab1[0] - lab2[0]) + (lab1[1] - lab2[1])
					* (lab1[1] - lab2[1]) + (lab1[2] - lab2[2])
					* (lab1[2] - lab2[2])) * 1000);
		} else {
			return squaredDiff(r1, r2) + squaredDiff(g1, g2)
					+ squaredDiff(b1, b2);

		}
	}

	/**
	 * Returns the palette index and, when nearest is given, writes that entry's color into it;
	 * channels must be 0–255 since they index the cache and Lab tables.
	 */
	public int findNearestColor(ArgbColor pixintOrColor, ArgbColor nearest) {
		if (transparentIndex >= 0) {
			// With a transparent entry, alpha below 143 selects it and nearest becomes fully
			// transparent white.
			if ((pixintOrColor.alpha < 143)) {
				// とうめい
				nearest.alpha = 0;
				nearest.green = 255;
				nearest.blue = 255;
				nearest.red = 255;
				return transparentIndex;
			}
		}
		int dd, r, g, b;
		int nearestIndex = 0;
		int nearestDistance = Integer.MAX_VALUE;
		int max = reds.length;

		boolean lookupAll = false;

		if (lookupAll || lookupCache == null) {

			if (lookupAll || buckets == null) {
				r = pixintOrColor.red;
				g = pixintOrColor.green;
				b = pixintOrColor.blue;
				for (int i = 0; i < max; i++) {
					if(i == transparentIndex)continue;
					dd = colorDistance(reds[i] & 255, greens[i] & 255,
							blues[i] & 255, r, g, b);
					if (dd < nearestDistance) {
						nearestDistance = dd;
						nearestIndex = i;
					}
				}
			} else {
				// バケツに分かれている
				int ir = pixintOrColor.red >>> bucketBits;
				int ig = pixintOrColor.green >>> bucketBits;
				int ib = pixintOrColor.blue >>> bucketBits;

				ArrayList bucket = buckets[ir + ig * bucketsPerAxis + ib
						* bucketsPerAxis * bucketsPerAxis];

				int index;

				for (int i = 0; i < bucket.size(); i++) {
					index = ((Candidate) bucket.get(i)).index;

					// バケツの中
					dd = colorDistance(reds[index] & 255, greens[index] & 255,
							blues[index] & 255, pixintOrColor.red,
							pixintOrColor.green, pixintOrColor.blue);
					if (dd < nearestDistance) {
						nearestDistance = dd;
						nearestIndex = index;
					}

				}
			}

		} else {
			// キャッシュから取得
			r = pixintOrColor.red;
			g = pixintOrColor.green;
			b = pixintOrColor.blue;
			Candidate cand = lookupCache[r + g * 256 + b * 256 * 256];
			if (cand == null) {
				nearestDistance = Integer.MAX_VALUE;
				nearestIndex = -1;
				for (int i = 0; i < max; i++) {
					if(i == transparentIndex){continue;}
					dd = colorDistance(reds[i] & 255, greens[i] & 255,
							blues[i] & 255, r, g, b);
					if (dd < nearestDistance) {
						nearestDistance = dd;
						nearestIndex = i;
					}
				}
				// Later queries for the same RGB reuse this index without scanning.
				cand = new Candidate(this, nearestIndex, nearestDistance);
				lookupCache[r + g * 256 + b * 256 * 256] = cand;
			} else {
				nearestIndex = cand.index;
				nearestDistance = (int) cand.distance;
			}

		}

		if (nearest != null) {
			// Palette entries are reported as opaque.
			nearest.alpha = 255;
			nearest.red = reds[nearestIndex] & 0xff;
			nearest.green = greens[nearestIndex] & 0xff;
			nearest.blue = blues[nearestIndex] & 0xff;
		}
		return nearestIndex;
	}

	/**
	 * E.g. 10 and 7 give 9.
	 */
	static int squaredDiff(int a, int b) {
		a = a - b;
		return a * a;
	}

	/**
	 * 既存の画像からパレットを作成する
	 */
	public static PaletteIndexer create(BufferedImage[] sampleImages,
			int colorCount, boolean forTransparent) {
		return PaletteFactory.create(sampleImages, colorCount, forTransparent);
	}

	public BufferedImage quantize(BufferedImage sampleImage) {
		// Whole image, dithered by default through the rectangle overload.
		return quantize(sampleImage, new LDRect(0, 0, sampleImage.getWidth(),
				sampleImage.getHeight()));
	}

	public BufferedImage quantize(BufferedImage sampleImage, boolean dither) {
		return quantize(sampleImage, new LDRect(0, 0,
				sampleImage.getWidth(), sampleImage.getHeight()), dither);
	}

	public BufferedImage quantize(BufferedImage sampleImage, LDRect sampleRect) {
		return quantize(sampleImage, sampleRect, true);
	}

	public BufferedImage quantize(BufferedImage sampleImage, LDRect sampleRect,
			boolean dither) {
		// Passing null makes ditherImage allocate a new image sized to the rectangle with this
		// palette's color model.
		BufferedImage dst = null;
		if (dither) {
			dst = ColorDiffusionDither.ditherImage(this, sampleImage,
					sampleRect, dst);
		} else {

			dst = NearestColorMapper.mapImage(this, sampleImage, sampleRect,
					dst);
		}

		return dst;
	}

}
