/*
 * Runs the colour group settings editor with a Swing Timer playing the user: whenever the shared
 * file chooser is showing, it picks whatever nextFile holds, and it answers every message box with
 * OK. A WindowAnswer fills in and confirms the copy form. The first test saves one group to XML,
 * imports it into a second model's editor, and exports the imported group as JSON into a folder.
 * The second test copies a group and checks where the copy lands and what it carries.
 */
package jp.telvifen.cubism.ui.avatarColorSetting.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.Timer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import jp.lanlanex.filechooser.FileChooserUtil;
import jp.lanlanex.ui.cursor.OkCancelDialog;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.ModelFactory;
import jp.lanlanex.util.FileUtil;
import jp.telvifen.cubism.EditorMode;
import jp.telvifen.cubism.ReleaseNotes;
import jp.telvifen.cubism.WindowAnswer;
import jp.telvifen.cubism.ui.avatarColorSetting.ColorConvert_SpecificColor;
import jp.telvifen.cubism.ui.avatarColorSetting.ColorGroup;
import jp.telvifen.cubism.ui.avatarColorSetting.ColorTransition;
import jp.telvifen.type_editor.LDColor;
import net.arnx.jsonic.JSON;

/**
 * Avatar colour groups: the settings editor exports the groups to avatarColorGroup.xml, another
 * model's editor imports them from it, and each group is written as <colorId>/color.json. Copy
 * puts a copy of the selected group, with the id and name given in the form, right after it.
 */
public class ColorGroupFilesTest {
	/**
	 * Holds the XML file and the JSON folder, and is removed after each test.
	 */
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The file the timer selects next. It is reassigned before each step, so each chooser that
	 * opens picks the file set for that step.
	 */
	File nextFile;

	@Test
	public void groupsGoThroughXmlAndColorJson() throws Exception {
		ReleaseNotes.setAppType(EditorMode.MODELER);
		Locale saved = Locale.getDefault();
		// US locale, so the exported red channel reads "1.000"; the old locale is restored in
		// finally.
		Locale.setDefault(Locale.US);
		Model model = ModelFactory.createDefaultModel();
		ArrayList converts = new ArrayList();
		converts.add(new ColorConvert_SpecificColor("Blond", "C1", new LDColor[] { new LDColor(255, 0, 0) }));
		model.setAvatarColorGroups(new ColorGroup[] {
			new ColorGroup(2, "TEST_HAIR", "hair", ColorTransition.SPECIFIC_COLOR, new LDColor(0, 0, 255), converts) });

		// Plays the user: picks nextFile in the shared chooser, answers message boxes.
		final JFileChooser chooser = FileChooserUtil.getSharedChooser();
		// The timer fires on the event thread, so it can act while the test thread is blocked in a
		// modal chooser or message box.
		Timer user = new Timer(100, e -> {
			if (chooser.isShowing()) {
				chooser.setSelectedFile(nextFile);
				chooser.approveSelection();
			}
			for (Window w : Window.getWindows()) {
				// Only dialogs whose first content component is a JOptionPane are answered, by
				// setting the value to OK_OPTION.
				if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
					((JOptionPane) ((JDialog) w).getContentPane().getComponent(0)).setValue(JOptionPane.OK_OPTION);
				}
			}
		});
		user.start();
		try {

		// Target of the save chooser, which must exist once saveGroups returns.
		nextFile = new File(tmp.getRoot(), "avatarColorGroup.xml");
		new ColorGroupEditor(model).saveGroups();
		assertTrue(nextFile.exists());

		Model other = ModelFactory.createDefaultModel();
		ColorGroupEditor importer = new ColorGroupEditor(other);
		// The default model may already hold groups, so the count before the import is kept and
		// the imported group is expected at that index, at the end of the list.
		int before = importer.colorGroups.size();
		importer.importGroups();
		assertEquals(before + 1, importer.colorGroups.size());
		ColorGroup imported = (ColorGroup) importer.colorGroups.get(before);
		assertEquals("TEST_HAIR", imported.getColorId());

		// For the JSON export the chooser is given a folder, and the group is expected under it as
		// TEST_HAIR/color.json.
		nextFile = tmp.newFolder("json");
		// The export is run with the imported group's row selected in the table.
		importer.groupTable.setRowSelectionInterval(before, before);
		importer.exportGroupsAsJson();
		} finally {
			// The timer is stopped before the assertions so it does not go on answering dialogs
			// after this test, and the locale is restored even on failure.
			user.stop();
			Locale.setDefault(saved);
		}
		// The file is decoded as UTF-8 and must carry the id and the red channel "1.000".
		Map json = (Map) JSON.decode(FileUtil.readText(new File(nextFile, "TEST_HAIR/color.json"), "UTF-8"));
		assertEquals("TEST_HAIR", json.get("id"));
		assertEquals("1.000", ((Map) ((java.util.List) json.get("colors")).get(0)).get("r"));
	}

	@Test
	public void copyGoesRightAfterTheSelectedGroup() throws Exception {
		ReleaseNotes.setAppType(EditorMode.MODELER);
		Model model = ModelFactory.createDefaultModel();
		ArrayList converts = new ArrayList();
		converts.add(new ColorConvert_SpecificColor("Blond", "C1", new LDColor[] { new LDColor(255, 0, 0) }));
		model.setAvatarColorGroups(new ColorGroup[] {
			new ColorGroup(2, "TEST_HAIR", "hair", ColorTransition.SPECIFIC_COLOR, new LDColor(0, 0, 255), converts) });
		ColorGroupEditor editor = new ColorGroupEditor(model);
		// The selected row is the group that copyGroup copies.
		editor.groupTable.setRowSelectionInterval(0, 0);

		// the user types a free id and name into the prefilled form and presses OK
		WindowAnswer ok = new WindowAnswer(w -> w instanceof OkCancelDialog, w -> {
			List<JTextField> fields = new ArrayList<JTextField>();
			textFields(w, fields);
			// In the form, the first text field is the colour number and the second is the id, as
			// the checks on getColorNo 3 and "TEST_HAIR_2" below show.
			fields.get(0).setText("3");
			fields.get(1).setText("TEST_HAIR_2");
			try {
				((OkCancelDialog) w).confirm();
			} finally {
				// dispose in finally closes the form even if confirm throws, so copyGroup can
				// return.
				w.dispose();
			}
		});
		editor.copyGroup();
		ok.stopWaiting();

		// The copy sits at index 1, right after the original at 0, and keeps the original's
		// convert list with "C1".
		assertEquals(2, editor.colorGroups.size());
		assertEquals("TEST_HAIR", editor.colorGroups.get(0).getColorId());
		ColorGroup copy = editor.colorGroups.get(1);
		assertEquals("TEST_HAIR_2", copy.getColorId());
		assertEquals(3, copy.getColorNo());
		assertEquals("C1", copy.getConvertList().get(0).getConvertID());
	}

	/**
	 * Adds text fields depth first in component order; the children of a text field are not
	 * searched.
	 */
	static void textFields(Container c, List<JTextField> found) {
		for (Component k : c.getComponents()) {
			if (k instanceof JTextField) {
				found.add((JTextField) k);
			} else if (k instanceof Container) {
				textFields((Container) k, found);
			}
		}
	}
}
