/*
 * Moves the ParamPanel by each drag step that is measured by the DragController it shares with
 * DragPressAdapter. For example, a step of (5, -3) moves a panel at (100, 40) to (105, 37).
 */
package jp.telvifen.cubism.ui.param;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import jp.lanlanex.framework.input.DragController;

class DragMotionAdapter extends MouseMotionAdapter {
	final ParamPanel owner;

	DragMotionAdapter( ParamPanel owner,DragController dragger ){
		this.owner=owner;
		this.dragger=dragger;
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		dragger.onDrag(e);
		int dx = dragger.getDeltaX();
		int dy = dragger.getDeltaY();

		int sx = owner.getX() + dx;
		int sy = owner.getY() + dy;

		owner.setLocation(sx,sy );

		// Event coordinates are relative to the panel, which has just moved by (dx, dy), so the
		// controller is shifted back by the same amount.
		dragger.moveBy(-dx,-dy );
	}
	private final DragController dragger;
}
