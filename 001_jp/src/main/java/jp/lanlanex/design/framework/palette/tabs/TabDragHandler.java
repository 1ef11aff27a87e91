/*
 * Drags every palette of the pane at once when the tab bar itself is dragged. Pressing records the
 * palettes in tab order, and dragging and releasing pass that array to manager.dropItems with true
 * and then false. A double click folds the box.
 */
package jp.lanlanex.design.framework.palette.tabs;

import java.awt.event.MouseEvent;

import jp.lanlanex.design.framework.palette.PaletteItem;
import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.framework.input.NoOpMouseHandler;

/**
 * Drags all palettes of the pane when the tab bar itself is dragged.
 */
class TabDragHandler extends NoOpMouseHandler {

	PaletteItem[] palettes;
	
	final PaletteTabbedPane owner;
	
	TabDragHandler( PaletteTabbedPane parent) {
		this.owner = parent;
	}
	
	@Override
	public void onPressed(MouseEvent e, DragController c) {
		super.onPressed(e, c);

		// The array is filled at press, so tabs added or removed later do not change the set being
		// dragged.
		palettes = new PaletteItem[owner.tabs.size()];
		for (int i = 0; i < owner.tabs.size(); i++) {
			TabEntry t = (TabEntry) owner.tabs.get(i);
			palettes[i] = t.palette;
		}
	}

	@Override
	public void onDragged(MouseEvent e, DragController c) {
		super.onDragged(e, c);
		// Null when no press has been seen since the last release, so a stray drag does nothing.
		if (palettes == null)
			return;
		owner.manager.dropItems(c, palettes, owner.box, owner.tabBar, true);
	}

	@Override
	public void onReleased(MouseEvent e, DragController c) {
		super.onReleased(e, c);

		if (palettes == null)
			return;
		owner.manager.dropItems(c, palettes, owner.box, owner.tabBar, false);
		// Cleared so the next gesture must start with a press.
		palettes = null;
	}

	@Override
	public void onClicked(MouseEvent e, DragController c) {
		super.onClicked(e, c);
		if (e.getClickCount() == 2) {
			owner.box.toggleFold();
		}
	}
}
