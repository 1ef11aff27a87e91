/*
 * Marks the current document dirty whenever the compound edit it listens to reports a state
 * change, reaching the document through the owning listener's row.
 */
package jp.lanlanex.movie.ui.track.effect;

import jp.lanlanex.ui.errors.EditChangeEvent;
import jp.lanlanex.ui.errors.EditChangeListener;

class ResetAttrEditListener implements EditChangeListener {
	ResetAttrEditListener(ResetAttrListener owner) {
		this.owner = owner;
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void stateChanged(EditChangeEvent event) {
		owner.owner.editor.getDoc().getCurrentDoc().setDirty(true);
	}
	final ResetAttrListener owner;
}
