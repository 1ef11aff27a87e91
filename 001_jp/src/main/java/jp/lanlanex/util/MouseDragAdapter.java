/*
 * Motion listener that autoscrolls toward the mouse through ScrollSupport on every drag, passing
 * true and false; plain moves do nothing.
 */
package jp.lanlanex.util;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

class MouseDragAdapter implements MouseMotionListener{
	//Mouse adapter methods.
	public void mouseDragged(MouseEvent e) {
		ScrollSupport.autoscrollToMouse(e, true, false);
	}
	public void mouseMoved(MouseEvent e) { }
}
