/*
 * Supplies the window PaletteManager refocuses after switching workspaces.
 */
package jp.lanlanex.design.framework.palette;

import java.awt.Window;

/**
 * パレットマネージャにホストウィンドウを提供する。
 */
public interface WindowHost {
	public Window getHostWindow();
}
