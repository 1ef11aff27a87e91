/*
 * Passes the text toggle's new selection to ShyEffectRow.setShyState, which applies it again and
 * swaps the caption to match.
 */
package jp.lanlanex.movie.ui.track.effect;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ShyTextToggleListener implements ActionListener {
	ShyTextToggleListener(ShyEffectRow owner) {
		this.owner = owner;
	}
	/*
	 *  (非 Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent event) {
		owner.setShyState(owner.textButton.isSelected());
	}
	final ShyEffectRow owner;
}
