/*
 * Square icon whose size is the owning palette panel's iconSize. It paints a color swatch inset by
 * the panel's spacing and, when selected, a red diagonal across it. Size and inset are read from
 * the panel on every call, so they follow changes there.
 */
package jp.telvifen.cubism.ui.paletteEdit;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.Icon;

import jp.telvifen.type_editor.LDColor;

class ColorSwatchIcon implements Icon
{
	// ======================================================================
	// fields
	final PaletteEditPanel panel;
	LDColor color;
	boolean selected;
	
	// ----------------------------------------------------------------------
	
	ColorSwatchIcon(PaletteEditPanel panel)
	{
		this.panel = panel;
		
		// Starts with the default color, unselected.
		this.color = LDColor.DEFAULT_COLOR;
		this.selected = false;
	}
	
	// ======================================================================
	// init

	public void setColor(LDColor color)
	{
		this.color = color;
	}

	public void setSelected(boolean selected)
	{
		this.selected = selected;
	}

	@Override
	public int getIconHeight()
	{
		return this.panel.iconSize;
	}

	@Override
	public int getIconWidth()
	{
		return this.panel.iconSize;
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y)
	{
		g.setColor(this.color);
		// Fill and outline share one rectangle: iconSize 16 and spacing 2 give a 12x12 square at
		// (x+2, y+2), with the outline reaching one pixel further right and down.
		g.fillRect(x + this.panel.spacing, y + this.panel.spacing, this.panel.iconSize - this.panel.spacing * 2, this.panel.iconSize - this.panel.spacing * 2);
		g.drawRect(x + this.panel.spacing, y + this.panel.spacing, this.panel.iconSize - this.panel.spacing * 2, this.panel.iconSize - this.panel.spacing * 2);
		if (this.selected)
		{
			// cross out the swatch
			Graphics2D g2 = (Graphics2D) g;
			g.setColor(Color.RED);
			g2.setStroke(new BasicStroke(3.0f));
			g.drawLine(x + this.panel.iconSize - this.panel.spacing, y + this.panel.spacing, x
					+ this.panel.spacing, y + this.panel.iconSize - this.panel.spacing);
		}
	}

}
