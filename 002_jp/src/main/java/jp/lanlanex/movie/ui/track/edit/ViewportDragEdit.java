package jp.lanlanex.movie.ui.track.edit;

import java.awt.Component;

import javax.swing.JViewport;

import jp.lanlanex.framework.event.ClickTarget;
import jp.lanlanex.framework.event.ViewportUtils;
import jp.lanlanex.movie.ui.track.TrackRowBase;
import jp.lanlanex.ui.swing.cursor.CursorManager;
import jp.lanlanex.util.UtGui;

/**
 * Dragging on this row scrolls the viewport that encloses the given component.
 */
public class ViewportDragEdit extends TrackEditBase {

	Component component;
	JViewport viewport;

	public ViewportDragEdit(TrackRowBase trackRowBase, Component screen){
		super(trackRowBase, CursorManager.getCursor(102));

		component = screen;
		viewport = UtGui.getEnclosingViewport(component);
	}

	/**
	 * Nothing to set up on press; each drag event carries enough to move the view.
	 */
	@Override
	public void onPressed(ClickTarget t) {
	}

	@Override
	public void onDragged(ClickTarget t) {
		ViewportUtils.adjustViewPosition(viewport, component, t);
	}
}
