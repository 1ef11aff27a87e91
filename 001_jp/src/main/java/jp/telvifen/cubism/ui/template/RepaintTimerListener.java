/*
 * Timer callback, fired every 50 ms by startRepaintTimer, that repaints the renderer and the
 * toolbar canvas; these repaints are what keep the pulsing preview animating.
 */
package jp.telvifen.cubism.ui.template;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RepaintTimerListener implements ActionListener {
	final TemplateUI owner;

	RepaintTimerListener(TemplateUI owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.context.getRenderer().repaint();
		owner.toolBar.getCanvas().repaint();
	}
}
