/*
 * Shows a red loading message and empties the template list, so a reload rebuilds the list from
 * nothing; it runs on the Swing thread.
 */
package jp.lanlanex.movie.ui.template;

import java.awt.Color;

class LoadingStateTask implements Runnable {
	final TemplatePalettePanel panel;

	LoadingStateTask(TemplatePalettePanel panel) {
		this.panel = panel;
	}

	public void run() {
		panel.status.setForeground(Color.RED);
		panel.status.setText("Loading..");
		panel.status.revalidate();
		panel.status.repaint();

		panel.listPanel.removeAll();
		panel.revalidate();
		panel.repaint();
	}
}
