/*
 * Handles the mouse on one tab button. A popup trigger shows a menu whose single item detaches
 * this palette. A drag forwards this one palette to manager.dropItems with true, and the release
 * sends it again with false. A double click folds or unfolds the owning box.
 */
package jp.lanlanex.design.framework.palette.tabs;

import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import a.DesignStrings;
import jp.lanlanex.design.framework.palette.PaletteItem;
import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.framework.input.NoOpMouseHandler;
import jp.lanlanex.ui.button.SimpleTabButton;

/**
 * Drag and popup handling of a single tab button.
 */
class TabButtonMouseHandler extends NoOpMouseHandler {

	final PaletteTabbedPane owner;

	private final PaletteItem palette;

	private final SimpleTabButton button;



	TabButtonMouseHandler(PaletteTabbedPane parent, PaletteItem palette, SimpleTabButton button) {
		this.owner = parent;
		this.palette = palette;
		this.button = button;
	}

	@Override
	public void onPressed(MouseEvent e, DragController controller) {
		super.onPressed(e, controller);
		// The popup trigger is tested on press, release and click because platforms report it on
		// different ones of these events.
		if (e.isPopupTrigger()) {
			showPopup(e);
			return;
		}
	}

	@Override
	public void onDragged(MouseEvent e, DragController controller) {
		super.onDragged(e, controller);
		owner.manager.dropItems(controller, new PaletteItem[] { palette }, owner.box,
				button, true);
	}

	@Override
	public void onReleased(MouseEvent e, DragController controller) {
		super.onReleased(e, controller);
		if (e.isPopupTrigger()) {
			showPopup(e);
			return;
		}
		// Any release that is not a popup trigger calls dropItems with false, even when no drag
		// came before it.
		owner.manager.dropItems(controller, new PaletteItem[] { palette }, owner.box,
				button, false);
	}

	@Override
	public void onClicked(MouseEvent e, DragController controller) {
		super.onClicked(e, controller);
		if (e.isPopupTrigger()) {
			showPopup(e);
			return;
		}
		if (e.getClickCount() == 2) {
			// Folds the whole owning box, not only this tab.
			owner.box.toggleFold();
		}
	}

	public void showPopup(MouseEvent e) {
		System.out.printf("popup\t\t\t\t\t@@PMTabbedPane\n");
		JPopupMenu menu = new JPopupMenu();
		JMenuItem item = new JMenuItem(DesignStrings.lookup("DESI-0005"));
		// The action calls owner.dropPalette, which removes the palette from the box and passes it
		// back to the manager.
		item.addActionListener(new DetachTabListener(this, palette));
		menu.add(item);
		menu.show(e.getComponent(), e.getX(), e.getY());
	}
}
