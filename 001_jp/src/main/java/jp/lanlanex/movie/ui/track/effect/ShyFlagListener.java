/*
 * Copies the shy button's selection into the effect's active flag on each click. When the timeline
 * model locks scrolling, it asks the view to recompute layout sizes. Exceptions are printed and
 * swallowed, so the button keeps its new state even if the update fails.
 */
package jp.lanlanex.movie.ui.track.effect;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jp.lanlanex.movie.ui.timeline.TimeLineModel;

class ShyFlagListener implements ActionListener {
	ShyFlagListener(ShyEffectRow owner) {
		this.owner = owner;
	}
	/*
	 *  (非 Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent event) {
		try{
			if(owner.effectAttr == null) return;

			owner.effectAttr.setActive(owner.shyButton.isSelected());

			TimeLineModel model = owner.editor.getEditor();
			if(model.isLockScroll()) {
				model.getView().updateLayoutSizes();
			}
		}catch(Exception e) {e.printStackTrace();}
	}
	final ShyEffectRow owner;
}
