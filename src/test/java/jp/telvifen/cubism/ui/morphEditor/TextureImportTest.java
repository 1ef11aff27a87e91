package jp.telvifen.cubism.ui.morphEditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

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

/**
 * Texture editor: the texture list dialog imports an image file as a new texture of the model;
 * OK keeps it, as one undoable edit, and the new texture is the one chosen.
 */
public class TextureImportTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void importedImageBecomesATexture() throws Exception {
		ReleaseNotes.setAppType(EditorMode.MODELER);
		Model model = ModelFactory.createDefaultModel();
		CubismApp.mainFrame = new CubismController();
		CubismApp.documents = new EditorState();
		ModelDocument doc = new ModelDocument();
		doc.setModel(model);
		CubismApp.documents.setDocument(doc);
		final File png = tmp.newFile("skin.png");
		BufferedImage image = new BufferedImage(64, 32, BufferedImage.TYPE_INT_ARGB);
		image.setRGB(5, 5, 0xff00ff00);
		ImageIO.write(image, "png", png);
		int before = model.getTextureManager().getImageCount();

		// Plays the user: the import button, the file in the chooser, then OK.
		final JFileChooser chooser = FileChooserUtil.getSharedChooser();
		final int[] step = { 0 };
		Timer user = new Timer(200, e -> {
			if (chooser.isShowing()) {
				chooser.setSelectedFile(png);
				chooser.approveSelection();
				return;
			}
			for (Window w : Window.getWindows()) {
				if (w instanceof OkCancelDialog && w.isShowing()) {
					if (step[0]++ == 0) {
						JPanel content = find((Container) w);
						Container buttons = (Container) ((BorderLayout) content.getLayout()).getLayoutComponent(BorderLayout.WEST);
						// Later, so that this timer is free for the chooser the button opens.
						SwingUtilities.invokeLater(((JButton) buttons.getComponent(0))::doClick);
					} else {
						((OkCancelDialog) w).confirm();
					}
				}
			}
		});
		user.start();
		clearSelection(chooser);
		MorphImageSelectDialog dialog = new MorphImageSelectDialog();
		boolean ok = dialog.showDialog(model, model.getTextureManager(), false);
		user.stop();
		clearSelection(chooser);

		assertTrue(ok);
		assertEquals(before + 1, model.getTextureManager().getImageCount());
		TextureImage added = (TextureImage) model.getTextureManager().getImages().get(before);
		assertSame(added, dialog.getSelectedTexture());
		assertEquals(0xff00ff00, added.getImage().getImage().getRGB(5, 5));
		assertTrue(doc.getUndoManager().canUndo());
	}

	/**
	 * The shared chooser keeps the last selection; clearing it makes its image preview fail on the
	 * empty selection (after the selection is cleared), and FileChooserUtil.showOpen clears it.
	 */
	static void clearSelection(JFileChooser chooser) {
		try {
			chooser.setSelectedFile(null);
		} catch (NullPointerException previewOfNoFile) {
		}
	}

	/** The dialog's own panel: the one whose west side holds the buttons. */
	static JPanel find(Container c) {
		for (Component k : c.getComponents()) {
			if (k instanceof JPanel && ((JPanel) k).getLayout() instanceof BorderLayout
					&& ((BorderLayout) ((JPanel) k).getLayout()).getLayoutComponent(BorderLayout.WEST) != null) {
				return (JPanel) k;
			}
			if (k instanceof Container) {
				JPanel p = find((Container) k);
				if (p != null) return p;
			}
		}
		return null;
	}
}
