/*
 * Runs the palette refresh on its own thread, off the Swing thread, and prints the elapsed time
 * under a fixed label.
 */
package jp.lanlanex.movie.ui.template;

import jp.lanlanex.util.PerfTimer;

class UpdateThread extends Thread{
	
	final TemplatePalettePanel panel;
	
	UpdateThread(TemplatePalettePanel panel){
		super();
		this.panel = panel;
	}
	
	public void run(){
		String name = "update template palette @TemplatePaletteUI.MyPanel";
		PerfTimer.start(name);
		
		panel.refresh();
		
		PerfTimer.printElapsed(name);
	}
	
}
