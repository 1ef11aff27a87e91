/*
 * Frame listener bound to one ParamSelection: each frameChanged passes that selection through the
 * owning ParamListener to the editor's applyFrame, which writes it into the selected frame.
 */
package jp.telvifen.cubism.ui.gifanime;

import jp.telvifen.cubism.selection.ParamSelection;
import jp.lanlanex.framework.undo.FrameEvent;
import jp.lanlanex.framework.undo.FrameListener;

class ApplyListener implements FrameListener {

	final ParamListener owner;
	private final ParamSelection snapshot;

	ApplyListener(ParamListener owner, ParamSelection snapshot) {
		this.owner = owner;
		this.snapshot = snapshot;
	}

	@Override
	public void frameChanged(FrameEvent ev) {
		owner.owner.applyFrame(snapshot);
	}

}
