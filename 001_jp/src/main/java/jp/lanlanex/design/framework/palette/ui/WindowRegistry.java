package jp.lanlanex.design.framework.palette.ui;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import jp.lanlanex.util.GuiUtils;

/**
 * Tracks palette windows in a flat list and also grouped by owner window, each group kept in
 * registration order or the order they were last brought to front. The first registration for an
 * owner adds an OwnerFocusListener. When that owner gains focus, its hidden palettes are shown.
 * When it loses focus, its palettes are hidden unless focus moved into a JWindowPalette; both
 * reactions are skipped in debug mode. hideAll, driven by the idle timer, hides every group.
 */
public class WindowRegistry {
	ArrayList windows = new ArrayList();

	HashMap windowsByOwner = new HashMap();

	void register(Window owner, PaletteWindow handle) {
		ArrayList al = (ArrayList) windowsByOwner.get(owner);
		if (al == null) {
			// Adds only one focus listener per owner, on its first registration.
			owner.addWindowFocusListener(new OwnerFocusListener(this, owner));
			al = new ArrayList();
			windowsByOwner.put(owner, al);
		}
		al.add(handle);
		windows.add(handle);
	}

	void unregister(PaletteWindow handle) {
		// Assumes the handle was registered under its current getOwner.
		ArrayList al = (ArrayList) windowsByOwner.get(handle.getOwner());
		al.remove(handle);
		windows.remove(handle);
	}

	void bringToFront(PaletteWindow handle) {
		Window owner = handle.getOwner();
		ArrayList al = (ArrayList) windowsByOwner.get(owner);
		if (al == null) {
			return;
		}
		// Remove then add moves the handle to the end, so showOwned raises it after the others.
		al.remove(handle);
		al.add(handle);
	}

	void onWindowLostFocus(WindowEvent ev, Window owner) {
		if (PMPaletteFrame.debugMode ) {
			return;
		}
		Window activeWindow = GuiUtils.getActiveWindow();
		Window foc = ev.getOppositeWindow();
		// Focus moving into a palette window keeps the owner's palettes visible.
		if (foc instanceof JWindowPalette) {
			return;
		}
		hideOwned(owner);
	}

	void onWindowGainedFocus(WindowEvent ev, Window owner) {
		if (PMPaletteFrame.debugMode ) {
			return;
		}
		showOwned(owner);
	}

	void showOwned(Window owner) {
		ArrayList al = (ArrayList) windowsByOwner.get(owner);
		if (al == null) {
			return;
		}
		for (int i = 0; i < al.size(); ++i) {
			PaletteWindow pw = (PaletteWindow) al.get(i);
			// Palettes that are already visible are neither shown again nor raised.
			if (!pw.getWindow().isVisible()) {
				pw.getWindow().setVisible(true);
				pw.raiseWindow();
			}
		}
	}

	void hideAll() {
		for (Iterator iter = windowsByOwner.keySet().iterator(); iter.hasNext();) {
			Window wnd = (Window) iter.next();

			hideOwned(wnd);
		}

	}

	void hideOwned(Window owner) {
		ArrayList al = (ArrayList) windowsByOwner.get(owner);
		if (al == null) {
			return;
		}
		for (int i = 0; i < al.size(); ++i) {
			PaletteWindow pw = (PaletteWindow) al.get(i);
			pw.getWindow().setVisible(false);
		}
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public ArrayList getWindows() {
		return windows;
	}
}
