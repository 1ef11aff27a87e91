/*
 * Draws a one-color rounded outline, with an optional highlight outline just inside it and
 * optional corner squares. The stroke width can be changed, and paintBorder swaps in a wider
 * stroke only for its own drawing. The border is not opaque, so the parent shows through outside
 * the outline.
 */
package jp.lanlanex.ui.swing.border;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Stroke;

import javax.swing.border.Border;

import jp.lanlanex.graphics.GraphicsUtil;

public class RoundedBorder implements Border 
{
	Color	color;
	Color	highlightColor	= null;
	Color	cornerColor		= null;
	int		arcSize			= 6;
	int		lineWidth		= 1;
	
	public	RoundedBorder(Color _color)
	{
		color = _color;
	}
	
	public	RoundedBorder(Color _color, int _arcSize)
	{
		color = _color;
		arcSize = _arcSize;
	}
	
	public void		setHighlightColor(Color _color)
	{
		highlightColor = _color;
	}

	/**
	 * The insets are a fixed 3 pixels on every side, whatever lineWidth or arcSize is set to.
	 */
	public Insets	getBorderInsets( Component c )
	{
		int	r = 3;
		
		return new Insets( r, r, r, r );
	}
		
	public boolean	isBorderOpaque()
	{
		return false;
	}
	
	public	void	setLineWidth( int _width )
	{
		lineWidth = _width;
	}
	
	public void		paintBorder( Component c, Graphics _g, 
							int _x, int _y, int _width, int _height ) 
	{
		Graphics2D g = (Graphics2D)_g;
		Stroke oldStroke = null;
		// The stroke is replaced only when lineWidth is not 1; a non-null oldStroke then signals
		// the restore at the end of the method.
		if( lineWidth != 1 )
		{
			oldStroke = g.getStroke();
			GraphicsUtil.resetGraphics( _g );
			g.setStroke(new BasicStroke( lineWidth ));
		}
		if( cornerColor != null )
		{
			_g.setColor( cornerColor );
			int space = 2;
			// Each square is 2x2 at a corner of a _width by _height area measured from the
			// graphics origin, not from _x and _y.
			_g.fillRect( 0, 0, 2, 2 );
			_g.fillRect( _width - space, 0, 2, 2 );
			_g.fillRect( 0, _height - space, 2, 2 );
			_g.fillRect( _width - space, _height - space, 2, 2 );
		}
		if( highlightColor != null )
		{
			// The highlight is a ring of lines one pixel in from the edge, plus a rectangle two
			// pixels in.
			_g.setColor( highlightColor );
			_g.drawLine( 1, 1, _width - 2, 1 );
			_g.drawLine( 1, _height - 2, _width - 2, _height - 2 );
			_g.drawLine( 1, 1 + 1, 1, _height - 2 - 1 );
			_g.drawLine( _width - 2, 1 + 1, _width - 2, _height - 2 - 1 );
			
			_g.drawRect( 1 + 1, 1 + 1, _width - 2 - 3, _height - 2 - 3 );
		}
		_g.setColor( color );
		
		// An arcSize of 1 draws four straight lines that stop one pixel short of each end, leaving
		// the corner pixels unpainted: with a width of 10, the top line covers x 1..8 and the left
		// line sits at x 0, so pixel (0,0) stays empty.
		if( arcSize == 1 )
		{
			_g.drawLine( 1, 0, _width - 2, 0 );
			_g.drawLine( 1, _height - 1, _width - 2, _height - 1 );
			_g.drawLine( 0, 1, 0, _height - 2 );
			_g.drawLine( _width - 1, 1, _width - 1, _height - 2 );
		}
		else
		{
			// The origin shifts by lineWidth - 1 and the size shrinks by lineWidth; with a
			// lineWidth of 1 this is drawRoundRect(0, 0, w - 1, h - 1), which covers pixels
			// 0..w-1.
			_g.drawRoundRect( 
							lineWidth - 1, lineWidth - 1, 
							_width - lineWidth, _height - lineWidth , 
							arcSize, arcSize );
		}
		if( oldStroke != null )
			g.setStroke( oldStroke );
	}

}
