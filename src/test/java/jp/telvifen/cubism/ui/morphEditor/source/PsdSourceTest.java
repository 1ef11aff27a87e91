/*
 * Two tests of SourceImage_PSD. One saves a project archive beside a PSD, moves the whole folder,
 * and loads it again, expecting the link to point at the PSD in the new folder. The other copies a
 * PSD holding one layer region, detaches the original layer, and checks that the copy still has
 * the layer's pixels.
 */
package jp.telvifen.cubism.ui.morphEditor.source;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import jp.lanlanex.ui.copy.CopyMode;
import jp.lanlanex.util.FileUtil;
import jp.lanlanex.xml.serialize.XmlSerializer;
import jp.telvifen.type_editor.AffineMatrix;
import jp.telvifen.type_editor.LDRect;
import jp.telvifen.type_editor.image.LDImage;

/** The PSD a model's textures come from: its link in a saved project, and copies of its layers. */
public class PsdSourceTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void projectMovedWithItsPsdFindsThePsdBesideIt() throws Exception {
		File a = tmp.newFolder("a");
		File psd = new File(a, "layers.psd");
		// Three arbitrary bytes; the assertion checks only the path the link resolves to.
		FileUtil.writeBytes(psd, new byte[] { 1, 2, 3 });
		File project = new File(a, "model.cmox");
		XmlSerializer.saveFileArchive(project, new SourceImage_PSD(psd, false), true);

		File b = new File(tmp.getRoot(), "b");
		// renameTo reports failure by returning false rather than throwing, hence the assertTrue;
		// afterwards the old folder a no longer exists.
		assertTrue(a.renameTo(b));
		SourceImage_PSD read = (SourceImage_PSD) XmlSerializer.loadArchiveUrl(
				new File(b, "model.cmox").toURI().toURL(), null, null, true);
		// Canonical files are compared so that the two paths can differ only in form.
		assertEquals(new File(b, "layers.psd").getCanonicalFile(), read.file.getCanonicalFile());
	}

	@Test
	public void copiedLayerKeepsItsPictureWhenTheOriginalIsDetached() throws Exception {
		BufferedImage pixels = new BufferedImage(4, 4, BufferedImage.TYPE_INT_ARGB);
		// The single pixel at (1, 2) is what the copy must still hold.
		pixels.setRGB(1, 2, 0xff102030);
		SourceImage_PSD psd = new SourceImage_PSD(tmp.newFile("layers.psd"), false);
		SourceRegion_PSDLayer layer = new SourceRegion_PSDLayer();
		layer.layerImage = new LDImage(pixels);
		layer.layerBounds = new LDRect(0, 0, 4, 4);
		layer.transform = new AffineMatrix();
		layer.setSourceImage(psd);
		psd.addRegion(layer);

		// The copy is taken before the detach, so only the original loses the layer, as the count
		// of 0 below shows.
		SourceImage_PSD copy = psd.copyWith(CopyMode.srcToWorkingCopy());
		layer.detach();

		assertEquals(0, psd.getLayers().length);
		assertEquals(0xff102030, copy.getLayers()[0].getImage().getImage().getRGB(1, 2));
	}
}
