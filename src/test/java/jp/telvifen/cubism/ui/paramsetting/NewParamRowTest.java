package jp.telvifen.cubism.ui.paramsetting;

import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.lang.reflect.Field;
import java.util.Arrays;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.Test;

import jp.lanlanex.framework.ID;
import jp.telvifen.cubism.CubismApp;
import jp.telvifen.cubism.CubismUpdater;
import jp.telvifen.cubism.MainFrame;
import jp.telvifen.cubism.ui.param.OnionSkinBoxTest;
import jp.telvifen.cubism.ui.param.ParamEditPanel;

/**
 * Parameter settings on the main window (built by OnionSkinBoxTest.mainWindow): a parameter added
 * there and OK gives the parameter palette a row for it. Needs a display (xvfb).
 */
public class NewParamRowTest {

	static boolean hasRow(Container c, ID.Param id) {
		for (Component k : c.getComponents()) {
			Object ids = k instanceof JComponent ? ((JComponent) k).getClientProperty(ID.Param.class) : null;
			if (ids != null && Arrays.asList((ID.Param[]) ids).contains(id) || k instanceof Container && hasRow((Container) k, id)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void addedParameterGetsAPaletteRow() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			OnionSkinBoxTest.mainWindow();
			CubismApp.frame.setBounds(0, 0, 1280, 1000);
			CubismApp.frame.setVisible(true);
			CubismUpdater.applyCanvasSize(true);
		});
		// Plays the user: add, the new parameter's name and ID PARAM_NEW, OK, then OK in the settings.
		final int[] step = { 0 };
		Timer user = new Timer(100, e -> {
			for (Window w : Window.getWindows()) {
				if (step[0] == 0 && w instanceof ParamSettingTabDialog && w.isShowing()) {
					step[0] = 1;
					SwingUtilities.invokeLater(((ParamSettingTabDialog) w).manager.table.addButton::doClick);
				} else if (step[0] == 1 && w instanceof ParamDefEditDialog && w.isShowing()) {
					step[0] = 2;
					((ParamDefEditDialog) w).editor.nameField.setText("new");
					((ParamDefEditDialog) w).editor.idField.setText("PARAM_NEW");
					((ParamDefEditDialog) w).confirm();
					return;
				} else if (step[0] == 2 && w instanceof ParamSettingTabDialog && w.isShowing()) {
					step[0] = 3;
					((ParamSettingTabDialog) w).confirm();
				}
			}
		});
		user.start();
		SwingUtilities.invokeAndWait(() -> CubismApp.mainFrame.trimQuotes(CubismApp.mainFrame.paramSettingCommand.command));
		user.stop();
		// the frame's own palette: the palette manager is shared, so after an earlier test's frame
		// the palette slots show that frame's palettes
		Field palette = MainFrame.class.getDeclaredField("parameterView");
		palette.setAccessible(true);
		final JPanel rows = ((ParamEditPanel) palette.get(CubismApp.frame)).getPanel();
		final boolean[] found = { false };
		SwingUtilities.invokeAndWait(() -> {
			found[0] = hasRow(rows, new ID.Param("PARAM_NEW"));
			CubismApp.frame.dispose();
		});
		assertTrue(found[0]);
	}
}
