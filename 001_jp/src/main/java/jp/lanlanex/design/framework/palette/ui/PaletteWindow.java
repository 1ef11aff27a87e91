/*
 * Lets the frame and registry treat both palette window kinds alike.
 */
package jp.lanlanex.design.framework.palette.ui;

import java.awt.Window;

public interface PaletteWindow {

	Window getWindow();

	PMPaletteFrame getFrame();

	void dispose();

	Window getOwner();

	void raiseWindow();

}
