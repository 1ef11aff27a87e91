/*
 * Constants shared by classes that implement this interface, such as CubismApp. Every field is
 * implicitly public static final and is created once, so one CreateDrawPanel is shared. debugMode
 * is read once then and does not follow later developer-mode changes.
 */
package jp.telvifen.cubism;

import java.awt.Color;

import jp.telvifen.cubism.ui.createDraw.CreateDrawPanel;
import jp.telvifen.type_editor.UndoableColor;
import jp.lanlanex.util.DebugUtil;

public interface CubismConstants {

	// デバッグモード
	boolean debugMode = DebugUtil.getDeveloperMode();

	UndoableColor titleColor = UndoableColor.LD_DARK_GRAY_ALIAS;
	UndoableColor textColor = UndoableColor.LD_LIGHT_GRAY_ALIAS;

	UndoableColor borderColor            = new UndoableColor(0x80ff0000);
	UndoableColor highlightColor         = new UndoableColor(0xffffb0b0);
	UndoableColor selectColor = new UndoableColor(0xffb0b0ff);

	UndoableColor iconColor = UndoableColor.LD_RED_ALIAS;
	UndoableColor hoverColor = UndoableColor.LD_RED_ALIAS;

	Color background =					new Color(0xfffffff5);

	// ツール
	CreateDrawPanel drawTool = new CreateDrawPanel();

}
