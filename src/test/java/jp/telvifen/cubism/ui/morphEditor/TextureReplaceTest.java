/*
 * One test that replaces a 64 x 64 texture with a 128 x 64 PNG through the texture list dialog. A
 * 200 ms timer plays every dialog in turn. If the shared file chooser is showing, it picks the PNG
 * and approves it, and nothing else runs that tick. Any JOptionPane box gets Yes. On the texture
 * list, the first tick presses a button in the texture's row, and a later tick confirms. The
 * asserts check the new width, one pixel and the undo history.
 */
package jp.telvifen.cubism.ui.morphEditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.border.LineBorder;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import jp.lanlanex.filechooser.FileChooserUtil;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.ModelFactory;
import jp.lanlanex.ui.cursor.OkCancelDialog;
import jp.telvifen.cubism.CubismApp;
import jp.telvifen.cubism.CubismController;
import jp.telvifen.cubism.EditorMode;
import jp.telvifen.cubism.EditorState;
import jp.telvifen.cubism.ModelDocument;
import jp.telvifen.cubism.ReleaseNotes;
import jp.telvifen.type_editor.image.LDImage;

/**
 * Replace a texture: on the texture list, a texture's replace button, Yes, and an image file: the
 * texture takes the file's image, recorded in the model's undo history.
 */
public class TextureReplaceTest {
	/**
	 * A fresh folder for each test, which holds the PNG the chooser picks.
	 */
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void replacedTextureTakesTheFilesImage() throws Exception {
		ReleaseNotes.setAppType(EditorMode.MODELER);
		Model model = ModelFactory.createDefaultModel();
		TextureImage tex = TextureImage.create(model, new LDImage(new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB)), "tex");
		model.getTextureManager().addOrGetIndex(tex);
		CubismApp.mainFrame = new CubismController();
		CubismApp.documents = new EditorState();
		ModelDocument doc = new ModelDocument();
		doc.setModel(model);
		CubismApp.documents.setDocument(doc);
		final File png = tmp.newFile("new.png");
		// The width differs from the texture's 64, so a width of 128 afterwards shows the file's
		// image was taken; the single blue pixel at (7, 3) checks the content.
		BufferedImage image = new BufferedImage(128, 64, BufferedImage.TYPE_INT_ARGB);
		image.setRGB(7, 3, 0xff0000ff);
		ImageIO.write(image, "png", png);
		// The texture's position in the manager, which selects its button row in find.
		final int index = model.getTextureManager().indexOf(tex);

		final JFileChooser chooser = FileChooserUtil.getSharedChooser();
		final int[] step = { 0 };
		Timer user = new Timer(200, e -> {
			if (chooser.isShowing()) {
				chooser.setSelectedFile(png);
				chooser.approveSelection();
				return;
			}
			for (Window w : Window.getWindows()) {
				// Hidden windows are skipped.
				if (!w.isShowing()) continue;
				// A dialog whose content starts with a JOptionPane is a confirmation box; setting
				// its value to YES_OPTION answers it as the Yes button would.
				if (w instanceof JDialog && ((JDialog) w).getContentPane().getComponentCount() > 0
						&& ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
					((JOptionPane) ((JDialog) w).getContentPane().getComponent(0)).setValue(JOptionPane.YES_OPTION);
				} else if (w instanceof OkCancelDialog) {
					// Tick 1 moves step to 1 and clicks. Every later tick that finds the list
					// showing adds 1, including ticks while the boxes are open over it, and the
					// tick that brings step to 11 confirms. That is about 2 s after the click at
					// 200 ms.
					if (step[0]++ == 0) {
						// The row's second button is the one pressed.
						JPanel buttons = (JPanel) find((Container) w, index);
						// Later, so that this timer is free for the boxes the button opens.
						SwingUtilities.invokeLater(((JButton) buttons.getComponent(1))::doClick);
					} else if (step[0] > 10) {
						((OkCancelDialog) w).confirm();
					}
				}
			}
		});
		user.start();
		// The shared chooser keeps its last file, so it is cleared before the test and again after
		// it.
		TextureImportTest.clearSelection(chooser);
		MorphImageSelectDialog dialog = new MorphImageSelectDialog();
		dialog.showDialog(model, model.getTextureManager(), false);
		user.stop();
		TextureImportTest.clearSelection(chooser);

		// 128 is the PNG's width; before the replacement the texture was 64 wide.
		assertEquals(128, tex.getWidth());
		assertEquals(0xff0000ff, tex.getImage().getImage().getRGB(7, 3));
		assertTrue(doc.getUndoManager().canUndo());
	}

	/** The button row of the n-th texture: a black-lined panel of buttons. */
	static Component find(Container c, int n) {
		// n is wrapped in an array so that every branch of the recursive search counts down the
		// same value.
		int[] left = { n };
		return find(c, left);
	}

	/**
	 * Depth-first search where a match is a JPanel with a black LineBorder and exactly 5 children.
	 * Each match uses up one count, and the match found when the count is 0 is returned, so n = 1
	 * gives the second row. The search does not look inside a matched row, and it returns null
	 * when there are fewer than n + 1 rows.
	 */
	static Component find(Container c, int[] left) {
		for (Component k : c.getComponents()) {
			if (k instanceof JPanel && ((JPanel) k).getBorder() instanceof LineBorder
					&& Color.BLACK.equals(((LineBorder) ((JPanel) k).getBorder()).getLineColor())
					&& ((JPanel) k).getComponentCount() == 5) {
				if (left[0]-- == 0) return k;
				continue;
			}
			if (k instanceof Container) {
				Component p = find((Container) k, left);
				if (p != null) return p;
			}
		}
		return null;
	}
}
