/*
 * A double click requests a collection, writes a -1 marker into the monitor's sample ring and
 * repaints.
 */
package jp.lanlanex.framework.monitor;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 *
 * @see jp.lanlanex.framework.monitor.MemoryMonitor
 */
class MonitorClickListener extends MouseAdapter {
  final MemoryMonitor memoryMonitor;
  MonitorClickListener(MemoryMonitor memoryMonitor) {
	this.memoryMonitor = memoryMonitor;
  }

  public void mouseClicked(MouseEvent e) {
	if(e.getClickCount()==2){
		System.gc();
		System.out.println("gc executed");
			// The repaint stores a new sample after this one, so the marker shows as the second
			// bar.
			memoryMonitor.samples[memoryMonitor.index++%memoryMonitor.sampleCount]=-1;
			memoryMonitor.repaint();
		}
  }
}
