/*
 * Paints text in one color and font, split into lines at each newline, starting at a fixed offset
 * from the paint origin. Its reported size is the width and height it was given, not a size
 * measured from the text.
 */
package jp.telvifen.cubism.ui.morphEditor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.Icon;

import jp.lanlanex.graphics.GraphicsUtil;
import jp.lanlanex.util.FontUtil;

public class TextIcon implements Icon {
	Color 		color	;
	Font		font	= FontUtil.getUiFont( 10 );
	String		text, lines[];
	int			width, height	;
	int			ox, oy			;

	public TextIcon( String text, Font font, Color color, int width, int height, int ox, int oy ) {
		this.text 	= text				;
		lines		= text.split( "\n" );
		this.width 	= width				;
		this.height	= height			;
		this.color	= color				;
		// A null font falls back to the 10-point UI font.
		this.font	= font != null ? font : FontUtil.getUiFont( 10 )	;

		this.ox = ox;
		this.oy = oy;
	}


	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		GraphicsUtil.enableAntialiasing( g );

		g.setFont( font );
		g.setColor( color );
		//--- 行の高さ ---
		int h = (int)((float)font.getSize() * 1.5f);

		// Line spacing is 1.5 times the font size, truncated, so at size 20 lines sit 30 px apart.
		// oy places the first line's baseline, because drawString draws on the baseline.
		for( int i = 0; i < lines.length; i ++ ) {
			g.drawString( lines[ i ], x + ox, y + oy + h * i );
		}
	}


	@Override
	public int  getIconWidth() {
		return width;
	}


	@Override
	public int  getIconHeight() {
		return height;
	}

};
