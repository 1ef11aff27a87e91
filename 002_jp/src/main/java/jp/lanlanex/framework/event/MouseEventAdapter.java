/*
 * Empty implementations of every MouseCommandListener method, so a listener can extend this class
 * and override only the events it needs.
 */
package jp.lanlanex.framework.event;

import java.awt.event.MouseEvent;

public class MouseEventAdapter implements MouseCommandListener {
	public void mouseClicked(MouseEvent e, ClickTarget target){}
	public void mousePressed(MouseEvent e, ClickTarget target){}
	public void mouseReleased(MouseEvent e, ClickTarget target){}
	public void mouseDragged(MouseEvent e,ClickTarget i){}
	public void mouseMoved(MouseEvent e, ClickTarget target){}
	public void mouseEntered(MouseEvent e, ClickTarget target){}
	public void mouseExited(MouseEvent e, ClickTarget target){}
}
