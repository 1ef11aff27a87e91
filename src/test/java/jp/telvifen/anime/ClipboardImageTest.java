/*
 * Checks the paste command on an image clipboard: the test places an in-memory Transferable on the
 * app's own clipboard, runs the controller's paste command, then reads the written PNG back from
 * disk and inspects the scene root's children.
 */
package jp.telvifen.anime;

import static org.junit.Assert.*;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.image.BufferedImage;
import java.io.File;

import jp.lanlanex.movie.track.IMvTrack;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Edit > Paste of a clipboard image: the image is written into the project's data folder (made
 * beside the .canx on first use) and opened as an image track.
 */
public class ClipboardImageTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	@Test(timeout = 60000)
	public void pastedImageIsWrittenToTheDataFolderAndOpened() throws Exception {
		AnimeAppModel app = AnimatorFixture.buildApp();
		AnimatorFixture.newProject(app, new File(tmp.getRoot(), "p.canx"), 400, 300, 30);
		final BufferedImage img = new BufferedImage(64, 32, BufferedImage.TYPE_INT_ARGB);
		// A single opaque green pixel on an otherwise zeroed (transparent) ARGB image, so the
		// read-back checks pixel data and not just the size.
		img.setRGB(1, 1, 0xff00ff00);
		app.getClipboard().setContents(new Transferable() {
			public DataFlavor[] getTransferDataFlavors() { return new DataFlavor[] { DataFlavor.imageFlavor }; }
			public boolean isDataFlavorSupported(DataFlavor f) { return DataFlavor.imageFlavor.equals(f); }
			// Only imageFlavor is offered; asking for any other flavor throws, as the Transferable
			// contract expects.
			public Object getTransferData(DataFlavor f) throws UnsupportedFlavorException {
				if (!isDataFlavorSupported(f)) throw new UnsupportedFlavorException(f);
				return img;
			}
		}, null);
		L2DAnimeAppCtrl ctrl = app.getFileController();
		ctrl.show(ctrl.pasteItem.command);

		// The expected folder is named p, the project file's base name, under the same temp root.
		File png = new File(tmp.getRoot(), "p/clipboard_image.png");
		assertTrue(png.isFile());
		assertEquals(64, javax.imageio.ImageIO.read(png).getWidth());
		assertEquals(0xff00ff00, javax.imageio.ImageIO.read(png).getRGB(1, 1));
		IMvTrack[] tracks = app.getCurrentDoc2().getScene().getRootTrack().getChildren();
		// The new project starts empty, so exactly one child means the paste added one track.
		assertEquals(1, tracks.length);
		assertEquals("clipboard_image.png", tracks[0].getName());
	}
}
