/*
 * Mouse listener for SimpleTabButton that sets its pressed and hovered flags from mouse events and
 * repaints it. paint uses these flags, together with the selection state, to choose the
 * background.
 */
package jp.lanlanex.ui.button;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class SimpleTabMouseListener extends MouseAdapter
{
	final SimpleTabButton tab;

	SimpleTabMouseListener(SimpleTabButton p)
	{
		super();
		this.tab = p;
	}
	
	@Override
	public void mouseReleased(MouseEvent e)
	{
		super.mouseReleased(e);
		this.tab.pressed  = false;
		this.tab.repaint();
	}

	@Override
	public void mousePressed(MouseEvent e)
	{
		super.mousePressed(e);
		// Press also marks hover, since a press only arrives over the button. Release clears
		// pressed but leaves hover until the pointer exits.
		this.tab.pressed  = true;
		this.tab.hovered = true;
		this.tab.repaint();
	}
	
	@Override
	public void mouseEntered(MouseEvent e)
	{
		super.mouseEntered(e);
		this.tab.hovered = true;
		this.tab.repaint();
	}
	
	@Override
	public void mouseExited(MouseEvent e)
	{
		super.mouseExited(e);
		this.tab.hovered = false;
		this.tab.repaint();
	}
}
