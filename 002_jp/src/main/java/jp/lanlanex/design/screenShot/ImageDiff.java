/*
 * Finds the smallest rectangle where two same-sized images differ and crops that rectangle into a
 * new ARGB image. Changed pixels take the second image's colour at full alpha, and unchanged
 * pixels become fully transparent. The result pairs that image with the rectangle's top-left
 * corner, or is null when every pixel matches.
 */
package jp.lanlanex.design.screenShot;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;

import jp.telvifen.type_editor.LDRect;
import jp.telvifen.type_editor.Region;

public class ImageDiff {
	BufferedImage image;
	Region origin;
	
	public ImageDiff(BufferedImage image, Region origin) {
		super();
		this.image = image;
		this.origin = origin;
	}
	
	public BufferedImage getImage() {
		return image;
	}
	
	/**
	 * Both images must be backed by an int data buffer, or the casts below throw
	 * ClassCastException; images of different sizes throw RuntimeException.
	 */
	public static ImageDiff computeDiff(BufferedImage a, BufferedImage b) {
		if(
			a.getWidth() != b.getWidth() ||
			a.getHeight() != b.getHeight()
		) {
			throw new RuntimeException("Not Implemented");
		}

		int[] ad = ((DataBufferInt)a.getRaster().getDataBuffer()).getData();
		int[] bd = ((DataBufferInt)b.getRaster().getDataBuffer()).getData();

		boolean isArgb = b.getType() == BufferedImage.TYPE_INT_ARGB;

		int w = a.getWidth();
		int h = a.getHeight();
		
		int x1 = Integer.MAX_VALUE;
		int y1 = Integer.MAX_VALUE;
		int x2 = Integer.MIN_VALUE;
		int y2 = Integer.MIN_VALUE;
		
		// The first pass only widens the bounding box over every differing pixel, indexed
		// row-major as y*w+x.
		for(int y=0;y<h;y++) {
			int bp = y*w;
			for(int x=0;x<w;x++) {
				int i = x+bp;
				
				if(ad[i] != bd[i]) {
					if(x1>x) {x1 = x;}
					if(y1>y) {y1 = y;}
					if(x2<x) {x2 = x;}
					if(y2<y) {y2 = y;}
				}
			}
		}
		
		if(x1 == Integer.MAX_VALUE) {
			// 没有改动。面对拍摄区域的“差距”
			return null;
		}
		
		// Corners are inclusive, so differences only at x=3 and x=5 give width 5-3+1=3.
		LDRect bnd = new LDRect(x1, y1, x2-x1+1, y2-y1+1);
		
		BufferedImage diff = new BufferedImage(bnd.width, bnd.height, BufferedImage.TYPE_INT_ARGB);
		int[] dd = ((DataBufferInt)diff.getRaster().getDataBuffer()).getData();
		
		for(int y=y1;y<=y2;y++) {
			int bp = y*w;
			int dp = (y-y1)*bnd.width;
			
			for(int x=x1;x<=x2;x++) {
				int i = x+bp;		// ad, bd
				int j = (x-x1)+dp;	// dd

				if(ad[i] != bd[i]) {
					dd[j] = 0xFF000000|bd[i];
				}
				else {
					dd[j] = 0x00FFFFFF;
				}
			}
		}
		
		ImageDiff diffInfo = new ImageDiff(diff, new Region(x1,y1));
		
		return diffInfo;
	}
	
	public Region getOrigin() {
		return origin;
	}
}
