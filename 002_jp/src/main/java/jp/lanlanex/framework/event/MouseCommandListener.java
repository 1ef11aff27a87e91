/*
 * Receives each mouse event together with the shared ClickTarget from MouseDispatcher. For press,
 * release, drag and move, the dispatcher updates that ClickTarget from the event before the call;
 * click, enter and exit pass it on unchanged.
 */
package jp.lanlanex.framework.event;

import java.awt.event.MouseEvent;
import java.util.EventListener;

/**
 * 
 *  このクラスは、マウスイベントとClickTargetが対応付けられたインタフェイスです。<br>
 * <br>
 * MouseCommandListenerの各メソッドは、最初に変換済の ClickTargetとともにマウスイベントが渡されるため、<br>
 * イベントの処理が行いやすくなっています。<br>
 * 
 */

public interface MouseCommandListener extends EventListener {
	public void mouseClicked(MouseEvent e, ClickTarget target);
	public void mousePressed(MouseEvent e, ClickTarget target);
	public void mouseReleased(MouseEvent e, ClickTarget target);
	public void mouseDragged(MouseEvent e,ClickTarget target);
	public void mouseMoved(MouseEvent e, ClickTarget target);
	public void mouseEntered(MouseEvent e, ClickTarget target);
	public void mouseExited(MouseEvent e, ClickTarget target);
}
