/*
 * Keeps a reference to its owning ParamPanel and inherits the empty handlers of MouseAdapter.
 */
package jp.telvifen.cubism.ui.param;

import java.awt.event.MouseAdapter;

class FrameMouseAdapter extends MouseAdapter{
	final ParamPanel owner;
	FrameMouseAdapter( ParamPanel owner ){
		this.owner=owner;
	}
}
