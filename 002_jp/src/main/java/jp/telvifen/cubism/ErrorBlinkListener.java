/*
 * Signals new console output on the frame's tab pane: each action event turns the tab at index 1
 * red and sets its alert title, then hands UtThread.invokeLaterOnce, under the key "error_blink"
 * with a 10000L delay, a task that restores black text and the base title.
 */
package jp.telvifen.cubism;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jp.lanlanex.thread.UtThread;

class ErrorBlinkListener implements ActionListener {
	final MainFrame frame;

	private final String alertTitle;
	private final String baseTitle;

	ErrorBlinkListener(MainFrame mainFrame, String alertTitle, String baseTitle){
		this.frame = mainFrame;
		this.alertTitle = alertTitle;
		this.baseTitle = baseTitle;
	}
	public void actionPerformed(ActionEvent e){
		try {
			frame.tabs.setForegroundAt(1, Color.RED);
			frame.tabs.setTitleAt(1, alertTitle);
			UtThread.invokeLaterOnce(10000L, "error_blink",
					true,
					new Runnable(){
						private final String savedTitle;
						{
							savedTitle = baseTitle;
						}
						public void run(){
							frame.tabs.setForegroundAt(1, Color.BLACK);
							frame.tabs.setTitleAt(1, savedTitle);
							frame.tabs.revalidate();
						}
					});
		}
		catch(Throwable ee){
			ee.printStackTrace();
		}
	}
}
