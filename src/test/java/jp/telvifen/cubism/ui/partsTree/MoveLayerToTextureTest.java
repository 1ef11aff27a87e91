/*
 * Imports a generated PSD and adds an empty second texture page. It selects, in a PartsTreePanel,
 * the leaf row whose target is the first page's second drawable, then moves that selection to the
 * second page. The first page must then hold one drawable and the second exactly that layer.
 */
package jp.telvifen.cubism.ui.partsTree;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;

import javax.swing.tree.TreePath;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import jp.telvifen.cubism.ui.meshedit.LayerWrapper;
import jp.telvifen.cubism.ui.meshedit.PsdImportModel;
import jp.telvifen.cubism.ui.meshedit.PsdImportTest;
import jp.telvifen.cubism.ui.meshedit.TexturePage;

/**
 * PSD import: a layer row picked in the parts tree and sent to another texture from the row's
 * popup moves to that texture.
 */
public class MoveLayerToTextureTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void layerMovesToThePickedTexture() throws Exception {
		// The PSD is written to a file from the TemporaryFolder rule, which removes it after the
		// test.
		PsdImportModel importModel = PsdImportTest.importPsd(PsdImportTest.writePsd(tmp.newFile("layers.psd")));
		importModel.addTexture(TexturePage.create(importModel, "second", new ArrayList(), null, false, false, 64));
		TexturePage[] textures = importModel.getTextures();
		// Index 1: the assertions expect the first page to keep one drawable, so the import must
		// give it two.
		LayerWrapper eye = textures[0].getDrawables()[1];

		PartsTreePanel panel = new PartsTreePanel(importModel);
		// The tree is rebuilt before its rows are walked, so the row count covers the imported
		// layers.
		panel.rebuildTree();
		for (int row = 0; row < panel.tree.getRowCount(); row++) {
			TreePath path = panel.tree.getPathForRow(row);
			Object node = path.getLastPathComponent();
			// The match is by identity of the leaf's target; the loop does not stop, so the last
			// matching row stays selected.
			if (node instanceof LayerLeafNode && ((LayerLeafNode) node).getTarget() == eye) {
				panel.tree.setSelectionPath(path);
			}
		}
		// The popup's entry for the second texture.
		panel.moveSelectedTo(textures[1]);

		assertEquals(1, textures[0].getDrawables().length);
		assertArrayEquals(new LayerWrapper[] { eye }, textures[1].getDrawables());
	}
}
