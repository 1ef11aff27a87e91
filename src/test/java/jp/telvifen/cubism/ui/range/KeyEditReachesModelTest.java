package jp.telvifen.cubism.ui.range;

import static org.junit.Assert.assertArrayEquals;

import java.awt.Window;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.Test;

import jp.lanlanex.framework.range.Range;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.grid.ptCurve.PointShapeFactory;
import jp.lanlanex.model3Dp.IDa;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.ModelFactory;
import jp.lanlanex.model3Dp.ParamIds;
import jp.lanlanex.model3Dp.parts.draw.creator.DrawDataCreator;
import jp.lanlanex.model3Dp.parts.draw.data.DDPointShapeFill;
import jp.telvifen.cubism.CubismApp;
import jp.telvifen.cubism.CubismController;
import jp.telvifen.cubism.EditorMode;
import jp.telvifen.cubism.EditorState;
import jp.telvifen.cubism.ModelDocument;
import jp.telvifen.cubism.ReleaseNotes;
import jp.telvifen.cubism.selection.ObjectSelection;
import jp.telvifen.type_editor.Bounds;

/**
 * Key points of a parameter: the key editor opened from a parameter's label (editParamRange) on a
 * selected object; a key deleted there and OK leave the object with the remaining keys, undoably.
 */
public class KeyEditReachesModelTest {

	static DDPointShapeFill box(float opacity) {
		DDPointShapeFill fill = new DDPointShapeFill(new IDa.DrawData("D_BOX"), IDa.BASE_DATA);
		fill.setPointShape(PointShapeFactory.createRectShape(new Bounds(0, 0, 500, 1000), 1f));
		fill.setOpacity(opacity);
		return fill;
	}

	static double[] keys(DrawDataCreator dc) {
		return ((Range) dc.getInterpolatables()[0]).copyBounds();
	}

	@Test
	public void deletedKeyLeavesTheObject() throws Exception {
		assertArrayEquals(new double[] { 30 }, deleteFirstKey(false), 0);
	}

	/** Reload re-reads the keys; a key deleted after it still reaches the object. */
	@Test
	public void deletedKeyAfterReloadLeavesTheObject() throws Exception {
		assertArrayEquals(new double[] { 30 }, deleteFirstKey(true), 0);
	}

	static double[] deleteFirstKey(boolean reloadFirst) throws Exception {
		ReleaseNotes.setAppType(EditorMode.MODELER);
		Model model = ModelFactory.createBlankModel();
		DrawDataCreator dc = new DrawDataCreator(new IDa.DrawData("D_BOX"), IDa.BASE_DATA);
		dc.setEntries(new IInterpolatable[] { new Range(ParamIds.PARAM_ANGLE_X, new double[] { -30, 30 },
				new IInterpolatable[] { box(1), box(0) }) });
		model.getPartsDataArray()[0].addDrawDataCreator(dc);
		CubismApp.mainFrame = new CubismController();
		CubismApp.documents = new EditorState();
		ModelDocument doc = new ModelDocument();
		doc.setModel(model);
		CubismApp.documents.setDocument(doc);
		((ObjectSelection) doc.getModel().getState(ObjectSelection.objectSelector)).select(new IDa.DrawData("D_BOX"));

		// Plays the user: the key -30 (row 0) deleted, OK.
		Timer user = new Timer(100, e -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof RangeEditorDialog && w.isShowing()) {
					ParamRangeEditor editor = ((RangeEditorDialog) w).editor;
					if (reloadFirst) {
						editor.reloadButton.doClick();
					}
					editor.rangeTable.setRowSelectionInterval(0, 0);
					editor.deleteButton.doClick();
					((RangeEditorDialog) w).confirm();
				}
			}
		});
		user.start();
		SwingUtilities.invokeAndWait(() -> {
			try {
				CubismApp.mainFrame.editParamRange(ParamIds.PARAM_ANGLE_X, null);
			} catch (NullPointerException mainWindowRefresh) {
				// refreshFull needs the main window (not built in tests); the edit is made before it
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		user.stop();

		double[] edited = keys(dc);
		doc.getUndoManager().undo();
		assertArrayEquals(new double[] { -30, 30 }, keys(dc), 0);
		return edited;
	}
}
