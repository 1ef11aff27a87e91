/*
 * Pans the scroll viewport enclosing a given component as the pointer drags; pressing does nothing
 * and pendingEdit stays null, so the tool produces no undo edit.
 */
package jp.lanlanex.movie.ui.track.edit;

import java.awt.Component;

import javax.swing.JViewport;

import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.framework.input.ViewportScroller;
import jp.lanlanex.movie.ui.track.TrackPanel;
import jp.lanlanex.ui.cursor.factory.CursorFactory;
import jp.lanlanex.util.GuiUtils;

public class ViewportDragEdit extends TrackEditBase {

	Component component;
	JViewport viewport;

	public ViewportDragEdit(TrackPanel trackRowBase, Component screen){
		super(trackRowBase, CursorFactory.getCursor(102));

		component = screen;
		// Looked up once at construction, so a later reparenting of the component is not noticed.
		viewport = GuiUtils.getEnclosingViewport(component);
	}

	@Override
	public void onPressed(DragController t) {
	}

	@Override
	public void onDragged(DragController t) {
		ViewportScroller.scrollViewportTo(viewport, component, t);
	}
}
