package jp.telvifen.cubism;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.SwingUtilities;

import org.junit.Test;

import jp.lanlanex.ui.cursor.OkCancelDialog;
import jp.telvifen.type_editor.Bounds;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.grid.ptCurve.PointShapeFactory;
import jp.lanlanex.model3Dp.IDa;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.ModelFactory;
import jp.lanlanex.model3Dp.parts.draw.creator.DrawDataCreator;
import jp.lanlanex.model3Dp.parts.draw.data.DDPointShapeFill;

/**
 * Flip horizontally: the flip dialog (axis ticked, all forms of the object) mirrors the selected
 * object about the canvas centre, as one undoable edit. The palettes' refresh after it needs
 * MainFrame and is left out (printed).
 */
public class FlipCommandTest {

	static void boxes(Container c, List<JCheckBox> found) {
		for (java.awt.Component k : c.getComponents()) {
			if (k instanceof JCheckBox) {
				found.add((JCheckBox) k);
			}
			if (k instanceof Container) {
				boxes((Container) k, found);
			}
		}
	}

	@Test
	public void flipMirrorsTheSelectionAndUndoPutsItBack() throws Exception {
		ReleaseNotes.setAppType(EditorMode.MODELER);
		CubismController ctrl = new CubismController();
		CubismApp.mainFrame = ctrl;
		CubismApp.documents = new EditorState();
		ModelDocument doc = new ModelDocument();
		CubismApp.documents.setDocument(doc);
		Model model = ModelFactory.createDefaultModel();
		DDPointShapeFill fill = new DDPointShapeFill(new IDa.DrawData("D_FILL"), IDa.BASE_DATA);
		fill.setPointShape(PointShapeFactory.createRectShape(new Bounds(500, 500, 200, 100), 1f));
		DrawDataCreator creator = new DrawDataCreator(new IDa.DrawData("D_FILL"), IDa.BASE_DATA);
		creator.setEntries(new IInterpolatable[] { fill });
		model.getPartsDataArray()[1].addDrawDataCreator(creator);
		doc.setModel(model);
		doc.getTimeline().select(new IDa.DrawData("D_FILL"));

		// in the flip dialog: horizontal on, vertical off, "copy children" (every form) on, OK
		WindowAnswer dialog = new WindowAnswer(w -> w instanceof OkCancelDialog, w -> {
			List<JCheckBox> b = new ArrayList<>();
			boxes(w, b);
			b.get(0).setSelected(true);
			b.get(1).setSelected(false);
			b.get(3).setSelected(true);
			((OkCancelDialog) w).confirm();
		});
		ctrl.flipHorizontalAction.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, null));
		assertNotNull(dialog.stopWaiting());
		DDPointShapeFill flipped = (DDPointShapeFill) creator.getInterpolatables()[0];
		assertEquals(model.getCanvas().getWidth() - 700, flipped.getBounds().getX(), 1e-3);
		assertEquals(500, flipped.getBounds().getY(), 1e-3);

		try {
			SwingUtilities.invokeAndWait(() -> ctrl.undoEditAction.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, null)));
		} catch (InvocationTargetException e) {
			// only the refresh after the undo, on the main window (CubismApp.frame), may fail
			if (CubismApp.frame != null || !e.getCause().getStackTrace()[0].getClassName().equals(CubismUpdater.class.getName())) {
				throw e;
			}
		}
		assertEquals(500, ((DDPointShapeFill) creator.getInterpolatables()[0]).getBounds().getX(), 1e-3);
	}
}
