/*
 * Timer action that repaints the monitor on each tick, which records a new sample; any Throwable
 * is printed, not thrown.
 */
package jp.lanlanex.framework.monitor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 *
 * @see jp.lanlanex.framework.monitor.MemoryMonitor
 */
 class RepaintListener implements ActionListener {
  final MemoryMonitor memoryMonitor;
  RepaintListener(MemoryMonitor memoryMonitor) {
	this.memoryMonitor = memoryMonitor;
  }
  /**
   * @param e ActionEvent
   */
  public void actionPerformed(ActionEvent e) {
	try {
	  memoryMonitor.repaint();
	}
	catch (Throwable ex) {
	  ex.printStackTrace();
	}
  }
}
