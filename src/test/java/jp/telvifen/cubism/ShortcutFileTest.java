/*
 * Drives the shortcut export, reset and import commands against a temporary data folder, with the
 * save command as the one registered command whose key is followed. The first test sets a key,
 * exports it through the file chooser (answered by WindowAnswer), resets it, imports the file
 * back, and then checks that a second controller reading the data folder gets the same key. The
 * second test checks that a menu item built from the command loses its accelerator when the keys
 * are reset.
 */
package jp.telvifen.cubism;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.JMenuItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import jp.lanlanex.util.AppPaths;
import jp.lanlanex.util.GuiUtils;
import jp.lanlanex.util.MenuUtil;

/**
 * The shortcut commands: export writes the keys to a chosen shortcut.xml, reset clears them,
 * import reads them back and keeps them in the data folder, where the next start loads them.
 */
public class ShortcutFileTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void shortcutKeysGoOutToAFileAndComeBack() throws Exception {
		// Each test makes its own "data" folder under the temporary root, so the shortcuts kept by
		// import land there; the rule deletes the folder afterward.
		AppPaths.setDataDir(tmp.newFolder("data").getAbsolutePath());
		CubismController ctrl = new CubismController();
		CubismApp.mainFrame = ctrl;
		CubismApp.documents = new EditorState();
		// MainFrame.buildMenus registers each menu item's command in the group
		ctrl.actionGroup.addCommand(ctrl.saveFileAction);
		ctrl.saveFileAction.setKey(KeyEvent.VK_F5, GuiUtils.shortcutMask);
		ActionEvent click = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, null);

		File exported = new File(tmp.getRoot(), "shortcut.xml");
		// The answer is made before the command runs because WindowAnswer only answers windows
		// that were not already open when it was made.
		WindowAnswer chooser = WindowAnswer.chooseFile(exported);
		ctrl.exportSettingsAction.actionPerformed(click);
		// A non-null result shows that the chooser really appeared and was approved with the
		// exported file.
		assertNotNull(chooser.stopWaiting());
		assertTrue(exported.isFile());

		ctrl.resetSettingsAction.actionPerformed(click);
		assertTrue(ctrl.saveFileAction.getKey().isEmpty());

		chooser = WindowAnswer.chooseFile(exported);
		ctrl.importSettingsAction.actionPerformed(click);
		assertNotNull(chooser.stopWaiting());
		// Import must restore both the key code and the modifier mask, not only the key.
		assertEquals(KeyEvent.VK_F5, ctrl.saveFileAction.getKey().getKeyCode());
		assertEquals(GuiUtils.shortcutMask, ctrl.saveFileAction.getKey().getModifiers());

		// This second controller is not installed as CubismApp.mainFrame; it only registers the
		// same command and loads the keys, as the next start would.
		CubismController next = new CubismController();
		next.actionGroup.addCommand(next.saveFileAction);
		next.loadShortcuts();
		assertEquals(KeyEvent.VK_F5, next.saveFileAction.getKey().getKeyCode());
	}

	@Test
	public void resetShortcutsTakesTheKeyOffTheMenu() throws Exception {
		AppPaths.setDataDir(tmp.newFolder("data").getAbsolutePath());
		CubismController ctrl = new CubismController();
		CubismApp.mainFrame = ctrl;
		CubismApp.documents = new EditorState();
		ctrl.actionGroup.addCommand(ctrl.saveFileAction);
		ctrl.saveFileAction.setKey(KeyEvent.VK_F5, GuiUtils.shortcutMask);
		// MainFrame builds each menu item this way
		JMenuItem save = MenuUtil.createMenuItem(ctrl.saveFileAction);
		// The accelerator is set before the reset, so the null afterward shows that the reset
		// reached an item that already existed.
		assertNotNull(save.getAccelerator());

		ctrl.resetSettingsAction.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, null));
		assertTrue(ctrl.saveFileAction.getKey().isEmpty());
		assertNull(save.getAccelerator());
	}
}
