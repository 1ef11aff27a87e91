/*
 * Maps a rectangle of an int-RGB or int-ARGB image to palette indices with Floyd–Steinberg style
 * error diffusion, writing one byte per pixel into an indexed image. For each pixel the error
 * carried so far is added, PaletteIndexer.findNearestColor picks a palette entry, and the
 * difference between the original pixel and that entry is spread to the right and lower
 * neighbours. Error only spreads to a neighbour whose source color is similar (same alpha, squared
 * RGB distance below a threshold), which keeps it inside flat areas. Pending error sits in two
 * full-width rows chosen by y % 2.
 */
package jp.lanlanex.graphics.color.index;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferInt;

import jp.telvifen.type_editor.LDRect;
import jp.lanlanex.graphics.color.ArgbColor;

/**
 * フロイド・スタインバーグベースのディザ画像を作成 透明ピクセルは考慮、ディザの色としては考慮しない
 * 
 */
public class ColorDiffusionDither {
	static int sequence = 0;

	/**
	 * 
	 * 画像引数はargbの色が取得できなければならない
	 * 
	 * @param dst
	 *            IndexColorModel pallete からきたのと同じ
	 */
	public static BufferedImage ditherImage(PaletteIndexer palette,
			BufferedImage src, LDRect sr, BufferedImage dst) {
		// The source raster is read as a DataBufferInt below, so any other image type is rejected
		// here.
		if (src.getType() != BufferedImage.TYPE_INT_RGB
				&& src.getType() != BufferedImage.TYPE_INT_ARGB) {
			throw new RuntimeException(" Not Implemented  " + src.getType());
		}
		// A null rectangle means the whole source image.
		if (sr == null) {
			sr = new LDRect(0, 0, src.getWidth(), src.getHeight());
		}
		// A new destination is exactly the rectangle's size; a supplied one must be byte-backed
		// and have rows sr.width bytes wide.
		if (dst == null) {
			dst = new BufferedImage(sr.width, sr.height,
					BufferedImage.TYPE_BYTE_INDEXED, palette.getColorModel());
		}
		

		ArgbColor pix = new ArgbColor(), // 元の色
				target = new ArgbColor(), // 誤差を加えた色
				nearest = new ArgbColor(), // 最も近い色
				diff = new ArgbColor(), // 差分
				diffRight = new ArgbColor(), diffDown = new ArgbColor(), diffDownLeft = new ArgbColor(), diffDownRight = new ArgbColor();

		int imgWidth = src.getWidth(), imgHeight = src.getHeight();
		// Row y % 2 holds error for the current row and row (y + 1) % 2 collects error for the
		// next one; both are indexed by absolute x, not region x.
		ArgbColor[][] err = new ArgbColor[2][imgWidth];
		for (int i = 0; i < imgWidth; i++) {
			err[0][i] = new ArgbColor();
			err[1][i] = new ArgbColor();
		}

		int pixel[] = ((DataBufferInt) (src.getRaster().getDataBuffer()))
				.getData();

		byte data[] = ((DataBufferByte) (dst.getRaster().getDataBuffer()))
				.getData();
		// Exclusive right and bottom edges of the region.
		int right = sr.x+ sr.width;
		int bottom = sr.y + sr.height;

		int idx = 0;

		for (int y = sr.y; y < bottom; y++) {
			int lineHead = y * imgWidth;
			// Destination offset is relative to the region: with sr at (10,5) and width 20, pixel
			// (12,7) lands at 2 + 2 * 20 = 42.
			int dlineHead = (y-sr.y)  * sr.width ;
			for (int x = sr.x; x < right; x++) {
				// エラーを含めた画素値
				int argb = pixel[x  +  lineHead];
				// RGB pixels have no alpha byte, so they are forced opaque; otherwise the
				// indexer's alpha test could send them to the transparent index.
				ArgbColor.unpackArgb(src.getType() == BufferedImage.TYPE_INT_RGB ? argb | 0xFF000000 : argb, pix);
				ArgbColor.add(pix, err[y % 2][x], target);
				// 最も近い色を検索

				int index = palette.findNearestColor(target.saturated(), nearest);
				// インデックスカラーにけってー
				idx = x-sr.x + dlineHead;
				// A transparent result spreads no error.
				if(index == palette.getTransparentIndex()){
					data[idx] = (byte)index;
				}else{

				// 差分をひねり出す。
				ArgbColor.subtract(pix, nearest, diff);

				data[idx] = (byte) index;
					// Squared RGB distance limit: a neighbour off by 9 per channel (243) still
					// receives error, one off by 10 per channel (300) does not.
					int threshold = 300;

					// In the left column there is no down-left neighbour, so the remaining weights
					// 7, 5 and 1 are rescaled over 13.
					if (x == sr.x) {
						if (x + 1 < imgWidth) {
							// 端っこ
							ArgbColor.scale(diff, 1, 13, diffDownRight);
							ArgbColor.scale(diff, 5, 13, diffDown);
							ArgbColor.scale(diff, 7, 13, diffRight);

							// Similarity compares raw source values of the current pixel and the
							// neighbour, not error-adjusted colors.
							if ( isSimilarColor(argb , pixel[x+1+y * imgWidth],threshold) ) {
								ArgbColor.add(err[y % 2][x + 1], diffRight, err[y % 2][x + 1]);
							}
							if (y + 1 < imgHeight) {
							// 下の画素があれば
							if (isSimilarColor(argb,pixel[x +  (y + 1) * imgWidth],threshold)) {
								
								ArgbColor.add(err[(y + 1) % 2][x], diffDown, err[(y + 1) % 2][x]);
							}
							if (isSimilarColor(argb,pixel[x + 1 +  (y + 1) * imgWidth],threshold)) {
								

								ArgbColor.add(err[(y + 1) % 2][x + 1], diffDownRight, err[(y + 1) % 2][x + 1]);
							}
								}
							
						}
					} else if (x == (right) - 1) {
						ArgbColor.scale(diff, 3, 8, diffDownLeft);
						ArgbColor.scale(diff, 5, 8, diffDown);
						if (y + 1 < imgHeight) {
							// 下の画素があれば
							if (isSimilarColor(argb,pixel[x +  (y + 1) * imgWidth],threshold)) {

							ArgbColor.add(err[(y + 1) % 2][x], diffDown, err[(y + 1) % 2][x]);}

							if (isSimilarColor(argb,pixel[x - 1 +  (y + 1) * imgWidth],threshold)) {
							ArgbColor.add(err[(y + 1) % 2][x - 1], diffDownLeft, err[(y + 1) % 2][x - 1]);}
						}
					} else {
						// 真ん中
						ArgbColor.scale(diff, 1, 16, diffDownRight);
						ArgbColor.scale(diff, 3, 16, diffDownLeft);
						ArgbColor.scale(diff, 5, 16, diffDown);
						ArgbColor.scale(diff, 7, 16, diffRight);
						if (isSimilarColor(argb,pixel[x +1+ y * imgWidth],threshold)) {

						ArgbColor.add(err[y % 2][x + 1], diffRight, err[y % 2][x + 1]);}
						if (y + 1 < imgHeight) {
							// 下の画素があれば
							if (isSimilarColor(argb,pixel[x +  (y + 1) * imgWidth],threshold)) {

							ArgbColor.add(err[(y + 1) % 2][x], diffDown, err[(y + 1) % 2][x]);}
							if (isSimilarColor(argb,pixel[x + 1 +  (y + 1) * imgWidth],threshold)) {

							ArgbColor.add(err[(y + 1) % 2][x + 1], diffDownRight, err[(y + 1) % 2][x + 1]);}
							if (isSimilarColor(argb,pixel[x - 1 +  (y + 1) * imgWidth],threshold)) {

							ArgbColor.add(err[(y + 1) % 2][x - 1], diffDownLeft, err[(y + 1) % 2][x - 1]);}
						}

					}
				}
				// 上の段はもう使わない
				err[y % 2][x].reset();
				}
			}
		
		
		return dst;
	}
	/**
	 * Different alpha is never similar; otherwise the squared RGB distance must be strictly below
	 * the threshold, e.g. channels differing by (10,10,0) give 200 < 300.
	 */
	static boolean isSimilarColor(int pixel1, int pixel2,int threshold){
		int a1= ((pixel1 >>> 24) & 255);
		int r1= ((pixel1 >>> 16) & 255);
	 
		int g1=((pixel1>>>  8) & 255);
		int b1=(pixel1 & 255);
		int a2= ((pixel2 >>> 24) & 255);
		int r2= ((pixel2 >>> 16) & 255);
	 
		int g2=((pixel2>>>  8) & 255);
		int b2=(pixel2 & 255);
		if(a1 != a2){ return false;} 
		if( (r1-r2) *(r1-r2) + (g1-g2) * (g1-g2)  +(b1-b2) *(b1-b2) < threshold){
			return true;
		}
		return false;
	}
}
