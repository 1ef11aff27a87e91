/*
 * Applies a 3×3 median filter to an ARGB image, writing into dst or a new image of the same size.
 * dst first receives a full copy of src, so the one-pixel border keeps its original pixels. Each
 * interior pixel takes the median of its nine neighbours separately for alpha, red, green and
 * blue. Because of that, one output pixel can mix channels taken from different neighbours.
 */
package jp.lanlanex.image.filter;

import a.ImageStrings;

import java.awt.image.BufferedImage;
import java.util.Arrays;

import jp.lanlanex.graphics.ImageUtil;
import jp.lanlanex.image.util.ArgbPixelAccessor;

public class MedianFilter
{
	public MedianFilter(){}

	public BufferedImage medianFilter(BufferedImage src, BufferedImage dst)
	{
		try{
			// Only `TYPE_INT_ARGB` is accepted, because `ArgbPixelAccessor` reads the raster as an
			// int buffer.
			if(src.getType() != BufferedImage.TYPE_INT_ARGB) {
				throw new RuntimeException(ImageStrings.lookup("IMAG-0012")); 
			}
			if(dst != null) {
				if(dst.getType() != BufferedImage.TYPE_INT_ARGB){
					throw new RuntimeException(ImageStrings.lookup("IMAG-0013"));
				}
			}else{
				dst = new BufferedImage(src.getWidth(), src.getHeight(), BufferedImage.TYPE_INT_ARGB);
			}

			ImageUtil.copyPixels(src, dst);		

			int width = src.getWidth();
			int height = src.getHeight();

			ArgbPixelAccessor srcAccessor = new ArgbPixelAccessor(src);
			ArgbPixelAccessor dstAccessor= new ArgbPixelAccessor(dst);

			int[] a = new int[9];
			int[] r = new int[9];
			int[] g = new int[9];
			int[] b = new int[9];

			// Loops skip the outer edge; an image less than 3 pixels wide or high gets only the
			// copy.
			for(int i = 1; i < height-1; i++) {
				for(int j = 1; j < width-1; j++) {

					//周辺ピクセルの計算
					int count = 0;

					// The nine samples are gathered row by row, all read from src, so earlier
					// writes to dst never affect later medians.
					for(int l = i-1; l <= i+1; l++) {
						for(int k = j-1; k <= j+1; k++) {
							a[count] = srcAccessor.alpha(k, l);
							r[count] = srcAccessor.red(k, l);
							g[count] = srcAccessor.green(k, l);
							b[count] = srcAccessor.blue(k, l);
							count++;
						}
					}

					Arrays.sort(a, 0, 9);
					Arrays.sort(r, 0, 9);
					Arrays.sort(g, 0, 9);
					Arrays.sort(b, 0, 9);					

					// 9/2 is index 4, the middle of nine sorted values.
					int index = 9/2;

					dstAccessor.setPixel(j, i, a[index], r[index], g[index], b[index]);
				}
			}
			return dst;
		}catch(RuntimeException e){
			throw e;
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
	}
	
}
