/*
 * Holds the selection bounds that SelectionLayer draws and hit-tests.
 */
package jp.lanlanex.design.screenShot;

import jp.telvifen.type_editor.Bounds;

public class ScreenShotSelection {
	Bounds selection;
}
