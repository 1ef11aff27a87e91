/*
 * Mouse listener that keeps a SimpleToggleButton's pressed and hovered flags in step with the
 * mouse, and repaints the button after each change so its painting reflects the new state.
 */
package jp.lanlanex.ui.button;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class PressHoverListener extends MouseAdapter
{
	final SimpleToggleButton tab;
	PressHoverListener(SimpleToggleButton p)
	{
		this.tab = p;
	}
	
	@Override
	public void mouseReleased(MouseEvent e)
	{
		super.mouseReleased(e);
		this.tab.pressed = false;
		this.tab.repaint();
	}

	@Override
	public void mousePressed(MouseEvent e)
	{
		super.mousePressed(e);
		// Pressing also sets hovered, because a press only reaches this listener while the pointer
		// is over the button. Release clears only pressed, so the hover state lasts until exit.
		this.tab.pressed = true;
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
