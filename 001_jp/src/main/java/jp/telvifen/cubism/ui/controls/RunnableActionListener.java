/*
 * Adapts a Runnable to ActionListener: each action runs the task, and a RuntimeException from it
 * is printed instead of reaching the caller.
 */
package jp.telvifen.cubism.ui.controls;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RunnableActionListener implements ActionListener
{
    final PropertyPanel owner;
    RunnableActionListener(PropertyPanel o, Runnable r) {super(); this.owner=o; this.task=r;}

	private final Runnable task;
	
	public void actionPerformed(ActionEvent e) 
	{ try {task.run();} catch(RuntimeException x) {x.printStackTrace();} }
}
