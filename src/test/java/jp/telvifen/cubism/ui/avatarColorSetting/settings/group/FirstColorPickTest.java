package jp.telvifen.cubism.ui.avatarColorSetting.settings.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.Rectangle;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.Test;

import jp.lanlanex.model3Dp.ModelFactory;
import jp.telvifen.cubism.EditorMode;
import jp.telvifen.cubism.ReleaseNotes;
import jp.telvifen.cubism.WindowAnswer;

/**
 * Colour group dialog: the colour picked with the first-colour button of a group with no colours
 * becomes its first colour, and the colour list shows it as a row.
 */
public class FirstColorPickTest {

	@Test
	public void pickedFirstColorShowsInTheList() throws Exception {
		ReleaseNotes.setAppType(EditorMode.MODELER);
		ColorGroupForm form = new ColorGroupForm(ModelFactory.createDefaultModel());
		SwingUtilities.invokeAndWait(() -> {
			new ColorGroupDialog(form, (Frame) null);
			form.colorList.getPreferredSize(); // the list has been laid out with no rows
		});

		// Plays the user: the picker opened under the button is closed on the colour it shows.
		new WindowAnswer(w -> w instanceof JDialog && ((JDialog) w).isUndecorated(), w -> w.setVisible(false));
		SwingUtilities.invokeAndWait(() -> form.colorPicker.doClick());

		assertEquals(1, form.colors.size());
		Rectangle[] row = new Rectangle[1];
		SwingUtilities.invokeAndWait(() -> row[0] = form.colorList.getCellBounds(0, 0));
		assertTrue("the list shows the colour as a row: " + row[0], row[0] != null && row[0].height > 0);
	}
}
