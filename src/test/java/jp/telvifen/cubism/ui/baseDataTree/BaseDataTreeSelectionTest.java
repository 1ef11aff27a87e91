/*
 * Builds the static editor state around a default model and lets a BaseDataTreePanel build its
 * tree. It then adds a new mesh, D_NEW, to the first part without telling the panel, and selects
 * the mesh in the model's ObjectSelection. selectCurrentNode must find the mesh even though it had
 * no node when the tree was built, and the node it selects must hold that very DrawDataCreator.
 * Panel calls go through invokeAndWait because the tree is a Swing component.
 */
package jp.telvifen.cubism.ui.baseDataTree;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.Test;

import jp.lanlanex.model3Dp.IDa;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.ModelFactory;
import jp.lanlanex.model3Dp.parts.draw.creator.DrawDataCreator;
import jp.telvifen.cubism.CubismApp;
import jp.telvifen.cubism.CubismController;
import jp.telvifen.cubism.EditorMode;
import jp.telvifen.cubism.EditorState;
import jp.telvifen.cubism.ModelDocument;
import jp.telvifen.cubism.ReleaseNotes;
import jp.telvifen.cubism.selection.ObjectSelection;

/**
 * The deformer tree palette follows the canvas selection: a mesh added after the tree was built
 * and then selected is selected in the tree too.
 */
public class BaseDataTreeSelectionTest {

	@Test
	public void aMeshAddedAfterTheTreeWasBuiltIsSelected() throws Exception {
		ReleaseNotes.setAppType(EditorMode.MODELER);
		Model model = ModelFactory.createDefaultModel();
		CubismApp.mainFrame = new CubismController();
		CubismApp.documents = new EditorState();
		ModelDocument doc = new ModelDocument();
		doc.setModel(model);
		CubismApp.documents.setDocument(doc);
		BaseDataTreePanel panel = new BaseDataTreePanel();
		// The tree is built here, before D_NEW exists.
		SwingUtilities.invokeAndWait(() -> panel.setModel(model));

		DrawDataCreator mesh = new DrawDataCreator(new IDa.DrawData("D_NEW"), IDa.BaseData.BASE_DATA);
		// The mesh is added straight to the part, and no call tells the panel, so the tree still
		// has no node for it.
		model.getPartsDataArray()[0].addDrawDataCreator(mesh);
		((ObjectSelection) doc.getModel().getState(ObjectSelection.objectSelector)).select(new IDa.DrawData("D_NEW"));
		SwingUtilities.invokeAndWait(() -> panel.selectCurrentNode(true, true));

		TreePath path = panel.tree.getSelectionPath();
		assertNotNull("nothing selected in the tree", path);
		// assertSame requires the very creator instance added above, not an equal one.
		assertSame(mesh, ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject());
	}
}
