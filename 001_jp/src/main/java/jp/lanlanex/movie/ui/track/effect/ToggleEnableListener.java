/*
 * On a click of the label toggle, updates its background, then adds the effect's attributes to the
 * document's MvAttrSelection state if selected or removes them if not, and repaints the timeline
 * panel. The cast assumes the state stored under MvAttrSelection.selector has that type; any
 * exception is printed and ignored.
 */
package jp.lanlanex.movie.ui.track.effect;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jp.lanlanex.movie.selection.MvAttrSelection;

class ToggleEnableListener implements ActionListener {
	ToggleEnableListener(ShyEffectRow owner) {
		this.owner = owner;
	}
	/*
	 *  (非 Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent event) {
		try {
			// The background is updated first, so it follows the button even when the selection
			// lookup fails.
			owner.updateToggleBackground();
			boolean enable = owner.toggleButton.isSelected();
			MvAttrSelection sel = (MvAttrSelection)
				owner.editor.getEditor()
				.getDoc().getModel().getState(
					MvAttrSelection.selector);
			if(enable) {
				sel.addAttrs(owner.effectAttr.getAttrs());
			} else {
				sel.removeAttrs(owner.effectAttr.getAttrs());
			}
			owner.editor.getPanel().repaintPanel();
		}catch(Exception e) {e.printStackTrace();}
	}
	final ShyEffectRow owner;
}
