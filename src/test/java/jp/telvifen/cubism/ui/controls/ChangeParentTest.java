package jp.telvifen.cubism.ui.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;

import javax.swing.SwingUtilities;

import org.junit.Test;

import jp.lanlanex.design.morph.simple.BasicMorph;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.model3Dp.IDa;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.ModelFactory;
import jp.lanlanex.model3Dp.UtModel;
import jp.lanlanex.model3Dp.parts.PartsData;
import jp.lanlanex.model3Dp.parts.base.creator.BDAffineCreator;
import jp.lanlanex.model3Dp.parts.base.creatorEnt.BDAffineCreatorEnt;
import jp.lanlanex.model3Dp.parts.draw.creator.DrawDataCreator;
import jp.lanlanex.model3Dp.parts.draw.data.DDMorph;
import jp.telvifen.cubism.CubismApp;
import jp.telvifen.cubism.CubismController;
import jp.telvifen.cubism.CubismPaletteManager;
import jp.telvifen.cubism.EditorMode;
import jp.telvifen.cubism.EditorState;
import jp.telvifen.cubism.ModelDocument;
import jp.telvifen.cubism.ReleaseNotes;
import jp.telvifen.cubism.selection.ObjectSelection;
import jp.telvifen.cubism.selection.PointSelection;
import jp.telvifen.cubism.ui.paletteEdit.PartsDataItem;
import jp.telvifen.cubism.ui.morphEditor.TextureImage;
import jp.telvifen.type_editor.Point2;
import jp.telvifen.type_editor.image.LDImage;

/**
 * The property palette shows the selected mesh. Change a part's parent deformer: with a mesh selected, choosing a rotation deformer in the
 * property palette's parent box moves the mesh under it, as one undoable edit.
 */
public class ChangeParentTest {

	static final IDa.BaseData ROTATION = new IDa.BaseData("B_ROT_PARENT_TEST");

	@Test
	public void parentBoxMovesTheMeshUnderTheDeformer() throws Exception {
		Model model = modelWithSelectedMesh();
		ModelDocument doc = CubismApp.documents.getActiveDocument();

		final PropertyPanel panel = new PropertyPanel();
		SwingUtilities.invokeAndWait(() -> {
			panel.refresh();
			// a mesh without masks: the palette is filled down to its draw order
			assertEquals(300, panel.orderSlider.getValue());
			Object item = ((PartsComboModel) panel.baseDataCombo.getModel()).findByBaseData(ROTATION);
			assertNotNull(item);
			try {
				panel.baseDataCombo.setSelectedItem(item);
			} catch (NullPointerException mainWindowRefresh) {
				// CubismController.moveUnderBaseData ends with refreshFull (MainFrame).
			}
		});

		assertEquals(ROTATION, UtModel.getDrawDataCreator(model, new IDa.DrawData("D_TEST")).getBaseData());
		assertTrue(doc.getUndoManager().canUndo());
	}

	/**
	 * Choosing another part in the property palette's parts box moves the mesh there, out of its
	 * old part; Undo puts it back and Redo moves it again.
	 */
	@Test
	public void partsBoxMovesTheMeshIntoTheChosenPart() throws Exception {
		Model model = modelWithSelectedMesh();
		ModelDocument doc = CubismApp.documents.getActiveDocument();
		final PartsData face = model.getPartsDataArray()[1], eye = model.getPartsDataArray()[2];
		IDa.DrawData id = new IDa.DrawData("D_TEST");

		final PropertyPanel panel = new PropertyPanel();
		SwingUtilities.invokeAndWait(() -> {
			panel.refresh();
			panel.partsCombo.setSelectedItem(new PartsDataItem(eye));
		});

		assertEquals(0, eye.indexOfDrawData(id));
		assertEquals(0, face.getDrawDataCount());
		try {
			doc.getUndoManager().undo();
		} catch (NullPointerException mainWindowRefresh) {
			// PartsChangeListener refreshes the panels after the undo (MainFrame).
		}
		assertEquals(0, face.indexOfDrawData(id));
		assertEquals(0, eye.getDrawDataCount());
		try {
			doc.getUndoManager().redo();
		} catch (NullPointerException mainWindowRefresh) {
		}
		assertEquals(0, eye.indexOfDrawData(id));
		assertEquals(0, face.getDrawDataCount());
	}

	/** A default model whose FACE part holds a mesh, D_TEST, selected on the canvas. */
	static Model modelWithSelectedMesh() throws Exception {
		ReleaseNotes.setAppType(EditorMode.MODELER);
		Model model = ModelFactory.createDefaultModel();
		PartsData part = model.getPartsDataArray()[1];
		BDAffineCreator creator = new BDAffineCreator(ROTATION);
		BDAffineCreatorEnt ent = new BDAffineCreatorEnt(ROTATION);
		ent.setOrigin(new Point2(100, 100));
		ent.setHandleLength(50);
		creator.setBaseData(IDa.BaseData.BASE_DATA);
		creator.setPivots(new IInterpolatable[] { ent });
		part.addBaseDataCreator(creator);
		BasicMorph src = new BasicMorph();
		BasicMorph.MoPoint a = src.addPoint(0.1, 0.1), b = src.addPoint(0.9, 0.1), c = src.addPoint(0.1, 0.9);
		src.addLine(a, b);
		src.addLine(b, c);
		src.addLine(c, a);
		src.rebuild();
		DDMorph mesh = new DDMorph(new IDa.DrawData("D_TEST"), IDa.BaseData.BASE_DATA);
		mesh.setSrcTexture(TextureImage.create(model, new LDImage(new BufferedImage(4, 4, BufferedImage.TYPE_INT_ARGB)), "tex"));
		mesh.setSrcMapping(src);
		mesh.setDstMapping(src.copy());
		mesh.setDrawOrder(300);
		DrawDataCreator dc = new DrawDataCreator(new IDa.DrawData("D_TEST"), IDa.BaseData.BASE_DATA);
		dc.setEntries(new IInterpolatable[] { mesh });
		part.addDrawDataCreator(dc);
		CubismApp.mainFrame = new CubismController();
		CubismApp.documents = new EditorState();
		ModelDocument doc = new ModelDocument();
		doc.setModel(model);
		CubismApp.documents.setDocument(doc);
		// As the modeler's canvas keeps it: every draw data reachable by id.
		model.getRuntimeModel().setForceRebuild(true);
		model.getRuntimeModel().updateAll();

		// The mesh selected on the canvas reaches the palettes (their main-window refresh after
		// that needs MainFrame).
		ObjectSelection sel = (ObjectSelection) doc.getModel().getState(ObjectSelection.objectSelector);
		sel.select(new IDa.DrawData("D_TEST"));
		try {
			CubismPaletteManager.loadSelection(model.getRuntimeModel(), sel,
					(PointSelection) doc.getModel().getState(PointSelection.pointSelector));
		} catch (NullPointerException mainWindow) {
		}
		return model;
	}
}
