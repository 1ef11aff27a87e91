/*
 * Runs the given task each time focus is lost, ignoring focus gained; a RuntimeException from the
 * task is printed rather than passed on.
 */
package jp.telvifen.cubism.ui.controls;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

class RunnableFocusListener implements FocusListener
{
    final PropertyPanel owner;
    RunnableFocusListener(PropertyPanel o, Runnable r) {super(); this.owner=o; this.task=r;}
    
	private final Runnable task;
	
	public void focusGained(FocusEvent e) {}
	public void focusLost(FocusEvent e) 
	{ try {task.run();} catch(RuntimeException x) {x.printStackTrace();} }
}
