/*
 * Scrolls the viewport around a component in response to the pointer: the enclosing viewport is
 * looked up once at construction, a press does nothing, and the release hands viewport, component
 * and drag to ViewportScroller.
 */
package jp.lanlanex.movie.ui.track.edit;

import java.awt.Component;

import javax.swing.JViewport;

import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.framework.input.ViewportScroller;
import jp.lanlanex.movie.ui.track.TrackPanel;
import jp.lanlanex.ui.cursor.factory.CursorFactory;
import jp.lanlanex.util.GuiUtils;

/**
 * コンポーネントを含むビューポートをドラッグに応じてスクロールさせるツール
 */
public class ViewportScrollEdit extends TrackEditTool {
	Component component ;
	JViewport viewport;
	
	public ViewportScrollEdit(TrackPanel t_Pane, Component attrList) {
		super(t_Pane, CursorFactory.getCursor(102));
		component = attrList;
		viewport = GuiUtils.getEnclosingViewport(component);
	} 

	/**
	 * 空っぽ
	 */
	@Override
	public void onPressed(DragController e) {
	}

	@Override
	public void onReleased(DragController e) {
		ViewportScroller.scrollViewportTo(viewport, component, e);
	}
}
