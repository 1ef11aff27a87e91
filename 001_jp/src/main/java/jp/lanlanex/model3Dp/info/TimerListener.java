/*
 * Timer action that calls refresh on the given ModelInfo on each tick.
 */
package jp.lanlanex.model3Dp.info;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TimerListener implements ActionListener {
	final ModelInfo info;

	TimerListener(ModelInfo info) {
		this.info = info;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		info.refresh();
	}
}
