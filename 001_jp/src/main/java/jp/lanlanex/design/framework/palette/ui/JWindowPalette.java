/*
 * Always-on-top JWindow used as a palette window, created by PMPaletteFrame outside debug mode.
 * Construction registers it in the shared WindowRegistry and adds a press listener that raises it.
 * toFront reorders it in the registry and then calls raiseWindow. dispose unregisters it before
 * disposing the window.
 */
package jp.lanlanex.design.framework.palette.ui;

import java.awt.Window;

import javax.swing.JWindow;

public class JWindowPalette extends JWindow implements PaletteWindow {
	static int instanceCount = 0;
	PMPaletteFrame frame;

	int serial = instanceCount++;

	public JWindowPalette(PMPaletteFrame frame, Window owner) {
		super(owner);
		this.frame = frame;
		PMPaletteFrame.getWindowManager().register(owner, this);
		addMouseListener(new FrameClickListener(this));

		setAlwaysOnTop(true);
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
		// Goes straight to Window.toFront so the registry is not reordered a second time.
		super.toFront();
	}

	/* (非 Javadoc)
	 * @see java.awt.Window#dispose()
	 */
	@Override
	public void dispose() {
		// Unregisters while the owner lookup still works.
		PMPaletteFrame.getWindowManager().unregister(this);

		super.dispose();
	}
	/* (非 Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return "MyWindow(#" + serial +")";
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
