package jp.telvifen.cubism.ui.partstree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.Timer;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import jp.lanlanex.filechooser.FileChooserUtil;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.grid.ptCurve.PointShapeFactory;
import jp.lanlanex.model3Dp.IDa;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.ModelFactory;
import jp.lanlanex.model3Dp.parts.PartsData;
import jp.lanlanex.model3Dp.parts.draw.creator.DrawDataCreator;
import jp.lanlanex.model3Dp.parts.draw.data.DDPointShapeFill;
import jp.lanlanex.xml.serialize.XmlSerializer;
import jp.telvifen.cubism.CubismApp;
import jp.telvifen.cubism.CubismController;
import jp.telvifen.cubism.EditorMode;
import jp.telvifen.cubism.EditorState;
import jp.telvifen.cubism.ModelDocument;
import jp.telvifen.cubism.ReleaseNotes;
import jp.telvifen.cubism.format.partsFormat.PartsFormat;
import jp.telvifen.type_editor.Bounds;

/**
 * Export selected parts: the parts chosen in the parts tree are written to a .cmp file with their
 * draw data and the model's parameter definitions.
 */
public class PartsFileExportTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void selectedPartIsWrittenToCmp() throws Exception {
		ReleaseNotes.setAppType(EditorMode.MODELER);
		Model model = ModelFactory.createDefaultModel();
		PartsData face = model.getPartsDataArray()[1];
		DDPointShapeFill fill = new DDPointShapeFill(new IDa.DrawData("D_FACE_00"), IDa.BASE_DATA);
		fill.setPointShape(PointShapeFactory.createRectShape(new Bounds(10, 20, 30, 40), 1f));
		DrawDataCreator dc = new DrawDataCreator(new IDa.DrawData("D_FACE_00"), IDa.BASE_DATA);
		dc.setEntries(new IInterpolatable[] { fill });
		face.addDrawDataCreator(dc);
		CubismApp.mainFrame = new CubismController();
		CubismApp.documents = new EditorState();
		ModelDocument doc = new ModelDocument();
		doc.setModel(model);
		CubismApp.documents.setDocument(doc);

		PartsTreePanel panel = new PartsTreePanel();
		panel.setModel(model);
		// Select the face part's row.
		TreeNode root = (TreeNode) panel.tree.getModel().getRoot();
		for (int i = 0; i < root.getChildCount(); i++) {
			DefaultMutableTreeNode n = (DefaultMutableTreeNode) root.getChildAt(i);
			if (n instanceof PartsDataNode && n.getUserObject() == face) {
				panel.tree.setSelectionPath(new TreePath(n.getPath()));
			}
		}
		assertEquals(1, panel.getSelectedParts().size());

		// Plays the user at the save chooser.
		final File file = new File(tmp.getRoot(), "face_PARTS.cmp");
		final JFileChooser chooser = FileChooserUtil.getSharedChooser();
		Timer user = new Timer(100, e -> {
			if (chooser.isShowing()) {
				chooser.setSelectedFile(file);
				chooser.approveSelection();
			}
		});
		user.start();
		// The shared chooser keeps the last test's file; a filter that refuses it clears the
		// selection, and the chooser's image preview fails on that empty selection.
		chooser.setSelectedFile(file);
		new ExportSelectedPartsToFileListener(panel).actionPerformed(null);
		// The save runs behind a progress dialog; read (compressed, as .cmox) once it is written.
		PartsFormat back = null;
		for (int i = 0; i < 100 && back == null; i++) {
			Thread.sleep(100);
			try {
				back = (PartsFormat) XmlSerializer.loadArchiveUrl(file.toURI().toURL(), null, null, true);
			} catch (Exception notYet) {
			}
		}
		user.stop();
		try {
			chooser.setSelectedFile(null);
		} catch (NullPointerException previewOfNoFile) {
		}
		assertNotNull(back);
		assertEquals(1, back.getPartsData().length);
		assertEquals(face.getPartsData(), back.getPartsData()[0].getPartsData());
		assertNotNull(back.getPartsData()[0].findDrawDataCreator(new IDa.DrawData("D_FACE_00")));
		assertEquals(model.getParamDefSet().getDefs().length, back.getParamDefSet().getDefs().length);
	}
}
