/*
 * Passes press and release events to the DragController that DragMotionAdapter also uses, so each
 * drag is measured from the latest press.
 */
package jp.telvifen.cubism.ui.param;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import jp.lanlanex.framework.input.DragController;

class DragPressAdapter extends MouseAdapter{
	final ParamPanel owner;

	DragPressAdapter( ParamPanel owner, DragController dragger ){
		this.owner=owner;
		this.dragger=dragger;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		dragger.onPress( e );
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		dragger.onRelease(e );
	}


	private final DragController dragger;
}
