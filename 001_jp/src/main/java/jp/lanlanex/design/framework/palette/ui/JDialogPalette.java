/*
 * Undecorated Swing dialog used as a palette window, created by PMPaletteFrame when debugMode is
 * on. The constructor registers it in the shared WindowRegistry under its owner and adds a press
 * listener that raises it. toFront first moves it to the end of its owner's registry list and then
 * raises it natively through raiseWindow. dispose unregisters it before the dialog is disposed.
 * Every added mouse listener is counted, and from the third on a stack trace and a warning are
 * printed.
 */
package jp.lanlanex.design.framework.palette.ui;

import java.awt.Window;
import java.awt.event.MouseListener;

import javax.swing.JDialog;

import jp.lanlanex.util.DebugUtil;

import a.DesignStrings;

public class JDialogPalette extends JDialog implements PaletteWindow {
	/**
	 * Shared counter that hands each instance its serial number for toString.
	 */
	static int instanceCount = 0;
	PMPaletteFrame frame;

	int serial = instanceCount++;
	int listenerCount = 0;

	public JDialogPalette(PMPaletteFrame frame, Window owner) {
		super(owner);
		// excludes title bar.
		setUndecorated(true);
		this.frame = frame;
		PMPaletteFrame.getWindowManager().register(owner, this);
		// This call already counts as the first listener, so two more additions trigger the
		// warning.
		addMouseListener(new DialogClickListener(this));

	}

	/* (非 Javadoc)
	 * @see java.awt.Component#addMouseListener(java.awt.event.MouseListener)
	 */
	@Override
	public void addMouseListener(MouseListener l) {
		super.addMouseListener(l);
		System.out.printf("xxxxxx\t\t\t\t\t@@PMPaletteFrame.RawWindowDlg\n");
		listenerCount ++;
		if (listenerCount >= 3) {
			DebugUtil.printStackHere();
			System.err.printf(DesignStrings.lookup("DESI-0186"), this);
		}

	}

	/* (非 Javadoc)
	 * @see jp.lanlanex.design.framework.palette.ui.PaletteWindow#getWindow()
	 */
	@Override
	public Window getWindow() {
		return this;
	}

	/* (非 Javadoc)
	 * @see java.awt.Window#toFront()
	 */
	@Override
	public void toFront() {
		PMPaletteFrame.getWindowManager().bringToFront(this);
		raiseWindow();
	}
	/* (非 Javadoc)
	 * @see jp.lanlanex.design.framework.palette.ui.PaletteWindow#raiseWindow()
	 */
	@Override
	public void raiseWindow() {
		// Calls Window.toFront directly, skipping the overridden toFront so the registry is not
		// reordered again.
		super.toFront();
	}

	/* (非 Javadoc)
	 * @see java.awt.Window#dispose()
	 */
	@Override
	public void dispose() {
		// Unregisters first, while getOwner still finds the owner's list in the registry.
		PMPaletteFrame.getWindowManager().unregister(this);
		super.dispose();
	}

	/* (非 Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return "MyWindowDlg(#" + serial +")";
	}

	/* (非 Javadoc)
	 * @see java.awt.Window#setBounds(int, int, int, int)
	 */
	@Override
	public void setBounds(int x, int y, int width, int height) {
		super.setBounds(x,y,width,height);
	}

	@Override
	public PMPaletteFrame getFrame() {
		return frame;
	}

}
