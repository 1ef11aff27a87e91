/*
 * Reads and writes ARGB pixels directly in a `BufferedImage`'s backing int array, one packed int
 * per pixel at index x + y*width. Writes therefore go straight into the image. Channel readers and
 * `setPixel` optionally check coordinates first; the one-argument constructor turns checking off.
 * `argb` packs four channel values into one int after rounding and clamping each to 0..255.
 */
package jp.lanlanex.image.util;

import a.ImageStrings;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;

public class ArgbPixelAccessor 
{
	BufferedImage image;
	int[] pixels;
	int width, height;
	/**
	 * This initial true is always overwritten by the constructors.
	 */
	boolean boundsChecked = true;

	public ArgbPixelAccessor(BufferedImage image) { this(image, false); }
	public ArgbPixelAccessor(BufferedImage image, boolean boundsChecked) {
		this.image = image;
		// Works only when the raster uses a `DataBufferInt`; other buffer types fail this cast.
		this.pixels = ((DataBufferInt)(image.getRaster().getDataBuffer())).getData();
		this.width = image.getWidth();
		this.height = image.getHeight();
		this.boundsChecked = boundsChecked;
	}

	public int alpha(int x, int y) throws Exception {
		if(boundsChecked) checkBounds(x, y);
		// The mask removes sign bits left by `>>`; for 0x80FF4020 this yields alpha 128, and the
		// other getters give red 255, green 64 and blue 32.
		return (pixels[x + y * width] >> 24) & 0xFF;
	}
	public int red(int x, int y) throws Exception {
		if(boundsChecked) checkBounds(x, y);
		return (pixels[x + y * width] >> 16) & 0xFF;
	}
	public int green(int x, int y) throws Exception {
		if(boundsChecked) checkBounds(x, y);
		return (pixels[x + y * width] >> 8) & 0xFF;
	}
	public int blue(int x, int y) throws Exception {
		if(boundsChecked) checkBounds(x, y);
		return (pixels[x + y * width]) & 0xFF;
	}
	public void setPixel(int x, int y, double a, double r, double g, double b) throws Exception {
		if(boundsChecked) checkBounds(x, y);
		int color = argb(a, r, g, b);
		pixels[x + y * width] = color;
	}                
                   
	/**
	 * Prints the size and the offending coordinates, then throws a plain `Exception`.
	 */
	private void checkBounds(int x, int y) throws Exception {
		if((0 <= x && width > x)
		&& (0 <= y && height > y)) {
			return;
		} else {
			System.out.println(ImageStrings.lookup("IMAG-0163"));
			System.out.println(ImageStrings.lookup("IMAG-0164") +
						 width + " , " +
						 height + " )"
			);
			System.out.println(ImageStrings.lookup("IMAG-0165") +
						 x + " , " + y + " )"
			);
			throw new Exception();
		}
	}

	/**
	 * Each channel is rounded by adding 0.5 and truncating, then clamped: 127.6 gives 128, -3
	 * gives -2 and then 0, and 300 gives 255.
	 */
	public static int argb(double a, double r, double g, double b) {
		int ri, gi, bi, ai;
		ri = (int)(r + 0.5);
		if(ri < 0) ri = 0;
		if(ri > 255) ri = 255;

		gi = (int)(g + 0.5);
		if(gi < 0) gi = 0;
		if(gi > 255) gi = 255;

		bi = (int)(b + 0.5);
		if(bi < 0) bi = 0;
		if(bi > 255) bi = 255;

		ai = (int)(a + 0.5);
		if(ai < 0) ai = 0;
		if(ai > 255) ai = 255;

		return (ai << 24) | (ri << 16) |  (gi << 8) | bi;
	}
}
