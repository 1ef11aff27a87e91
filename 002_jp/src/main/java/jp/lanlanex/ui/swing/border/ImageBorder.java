/*
 * Paints a component's border, and also its inside, by cutting one image into nine pieces along
 * the insets: corners, edges and center. Corners are copied at their pixel size, top and bottom
 * edges are stretched across, left and right edges are stretched down, and the center is stretched
 * both ways to fill the area inside the insets. The private constructor means instances come only
 * from create, which sets both the image and the insets.
 */
package jp.lanlanex.ui.swing.border;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;

import javax.swing.border.Border;

public class ImageBorder implements Border
{
	Image image;
	Insets insets;

	private ImageBorder()
	{
	}

	/**
	 * The four values do two jobs: they are the insets reported to Swing, and they are the pixel
	 * widths of the image slices, so they must not exceed the image's own size.
	 */
	static public ImageBorder create( Image _image, int top, int left, int bottom,
			int right )
	{
		ImageBorder b = new ImageBorder();
		b.image = _image;
		b.insets = new Insets( top, left, bottom, right );
		return b;
	}

	/**
	 * Returns the same Insets object that create built, on every call and for every component.
	 */
	public Insets getBorderInsets( Component c )
	{
		return insets;
	}

	/**
	 * Reports the border as opaque, so Swing expects paintBorder to cover every border pixel.
	 */
	public boolean isBorderOpaque()
	{
		return true;
	}

	public void paintBorder( Component c, Graphics _g, int _x, int _y, int _width,
			int _height )
	{
		int width = _width;
		int height = _height;
		// Image.getWidth and getHeight return -1 while the size is not yet known, so the image
		// should be fully loaded before painting.
		int imageWidth = image.getWidth(null);
		int imageHeight = image.getHeight(null);
		
		if ( insets != null ) 
		{
			// Center slice: source pixels between the insets are scaled to the destination between
			// the insets; with a 10x10 image, insets of 2 and a 100x40 area, source 2..8 by 2..8
			// fills destination x+2..x+98 by y+2..y+38.
			_g.drawImage( image, _x + insets.left, _y + insets.top, 
								_x + width - insets.right, _y + height - insets.bottom,
								insets.left, insets.top, imageWidth-insets.right, imageHeight-insets.bottom, null );
			// Top-left corner, copied one-to-one from the image's top-left insets.left by
			// insets.top block.
			_g.drawImage( image, _x, _y, 
								_x + insets.left, _y + insets.top,
								0, 0, insets.left, insets.top, null );
			// Left edge, stretched only vertically to the height between the top and bottom
			// insets.
			_g.drawImage( image, _x, _y + insets.top, 
								_x + insets.left, _y + height - insets.bottom,
								0, insets.top, insets.left, imageHeight - insets.bottom , null );
			_g.drawImage( image, _x, _y + height - insets.bottom, 
								_x + insets.left, _y + height,
								0, imageHeight - insets.bottom, 
								insets.left, imageHeight, null );
			
			// Top-right corner, copied unscaled from the image's right edge.
			_g.drawImage( image, 
							_x + width - insets.right, _y, 
							_x + width, _y + insets.top,
							imageWidth - insets.right, 0, 
							imageWidth, insets.top, null );
			_g.drawImage( image,
							_x + width - insets.right, _y + insets.top, 
							_x + width, _y + height - insets.bottom,
							imageWidth - insets.right, insets.top, 
							imageWidth, imageHeight - insets.bottom, null );
			_g.drawImage( image,
							_x + width - insets.right, _y + height - insets.bottom, 
							_x + width, _y + height,
							imageWidth - insets.right, imageHeight - insets.bottom, 
							imageWidth, imageHeight, null );
			// Top edge, stretched only horizontally; the bottom edge below mirrors it.
			_g.drawImage( image,
							_x + insets.left, _y, 
							_x + width - insets.right, _y + insets.top,
							insets.left, 0, 
							imageWidth - insets.right, insets.top, null );
			_g.drawImage( image,
							_x + insets.left, _y + height - insets.bottom, 
							_x + width - insets.right, _y + height,
							insets.left, imageHeight - insets.bottom, 
							imageWidth - insets.right, imageHeight, null );

		}
	}
}
