package jp.telvifen.cubism;

import static org.junit.Assert.assertEquals;

import java.awt.event.ActionEvent;
import java.lang.reflect.InvocationTargetException;

import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

import jp.telvifen.cubism.selection.ObjectSelection;
import jp.telvifen.cubism.view.ModelViewPanel;
import jp.telvifen.type_editor.Bounds;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.grid.ptCurve.PointShapeFactory;
import jp.lanlanex.model3Dp.IDa;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.ModelFactory;
import jp.lanlanex.model3Dp.UtModel;
import jp.lanlanex.model3Dp.parts.draw.creator.DrawDataCreator;
import jp.lanlanex.model3Dp.parts.draw.data.DDPointShapeFill;

/**
 * The Edit menu's cut, paste, copy, duplicate and delete on the selected draw object, with the
 * model view's select tool in charge of them (it puts its clipboard actions into the menu when
 * chosen). The view stands in a plain window, as MainFrame.addView would hold it; the last step of
 * each command, refreshing the main window's palettes, needs MainFrame and is left out (printed).
 */
public class ClipboardCommandsTest {
	JFrame window;
	ModelViewPanel view;

	@After
	public void closeWindow() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			if (view != null && view.getToolMode() != null) {
				view.getToolMode().reset();
			}
			if (window != null) {
				window.dispose();
			}
		});
	}

	/** Runs a command; only its last step, CubismUpdater's refresh of the main window (null here), may fail. */
	void run(final Action action) throws Exception {
		try {
			SwingUtilities.invokeAndWait(() -> action.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, null)));
		} catch (InvocationTargetException e) {
			if (!(e.getCause() instanceof NullPointerException) || CubismApp.frame != null
					|| !e.getCause().getStackTrace()[0].getClassName().equals(CubismUpdater.class.getName())) {
				throw e;
			}
		}
	}

	@Test
	public void cutPasteCopyDuplicateAndDeleteTheSelection() throws Exception {
		ReleaseNotes.setAppType(EditorMode.MODELER);
		final CubismController ctrl = new CubismController();
		CubismApp.mainFrame = ctrl;
		CubismApp.documents = new EditorState();
		final ModelDocument doc = new ModelDocument();
		CubismApp.documents.setDocument(doc);
		final Model model = ModelFactory.createDefaultModel();
		DDPointShapeFill fill = new DDPointShapeFill(new IDa.DrawData("D_FILL"), IDa.BASE_DATA);
		fill.setPointShape(PointShapeFactory.createRectShape(new Bounds(500, 500, 200, 100), 1f));
		DrawDataCreator creator = new DrawDataCreator(new IDa.DrawData("D_FILL"), IDa.BASE_DATA);
		creator.setEntries(new IInterpolatable[] { fill });
		model.getPartsDataArray()[1].addDrawDataCreator(creator);
		doc.setModel(model);
		// the part chosen in the parts palette takes what is pasted
		CubismPaletteManager.setPartsData(model.getPartsDataArray()[1].getPartsData());
		SwingUtilities.invokeAndWait(() -> {
			view = new ModelViewPanel(doc);
			view.setModel(model);
			window = new JFrame();
			window.add(view);
			window.setSize(800, 600);
			window.setVisible(true);
			((ObjectSelection) doc.getModel().getState(ObjectSelection.objectSelector)).select(new IDa.DrawData("D_FILL"));
			// the select tool, as setDrawMode chooses it on the frame's view
			ctrl.undoState.setMode(ctrl.selectToolAction.drawMode, view);
		});

		run(ctrl.cutAction);
		assertEquals(0, UtModel.getDrawDataIds(model).length);
		// what is pasted comes in selected
		run(ctrl.pasteAction);
		assertEquals(1, UtModel.getDrawDataIds(model).length);
		run(ctrl.copyAction);
		run(ctrl.pasteAction);
		assertEquals(2, UtModel.getDrawDataIds(model).length);
		run(ctrl.undoEditAction);
		assertEquals(1, UtModel.getDrawDataIds(model).length);
		run(ctrl.duplicateAction);
		assertEquals(2, UtModel.getDrawDataIds(model).length);
		run(ctrl.deleteAction);
		assertEquals(1, UtModel.getDrawDataIds(model).length);
	}
}
