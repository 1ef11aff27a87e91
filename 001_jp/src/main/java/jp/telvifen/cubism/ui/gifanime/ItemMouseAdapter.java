/*
 * Drag handler for one animation frame: each drag step pans the frame by the drag controller's
 * delta and refreshes its thumbnail, so the preview follows the mouse.
 */
package jp.telvifen.cubism.ui.gifanime;

import java.awt.event.MouseEvent;

import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.framework.input.NoOpMouseHandler;

class ItemMouseAdapter extends NoOpMouseHandler {

	/** {@inheritDoc} */
	@Override
	public void onDragged(MouseEvent event, DragController drag) {
		super.onDragged(event, drag);

		item.panBy(drag.getDeltaX(), drag.getDeltaY());
		item.refreshThumbnail();
	}

	private final AnimeFrame item;

	ItemMouseAdapter(FramePanel framepanel, AnimeFrame animeframe) {
		owner = framepanel;
		item = animeframe;
	}

	final FramePanel owner;
}
