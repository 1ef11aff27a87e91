/*
 * Makes two checks of the modeler's error reporting. The first builds a default model with one
 * triangle mesh whose clip list names a draw-data id no part has. It installs that model as the
 * current document under fresh CubismApp globals and runs updateAll, which must record one error.
 * PartsListPanel must then list one row, and a synthetic click on that row must select the mesh.
 * The second adds parameters past ReleaseNotes.animatorFps and expects ModelLimitChecker to refuse
 * the model while a timer closes its message box.
 */
package jp.telvifen.cubism.ui.list;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.Test;

import jp.lanlanex.design.morph.simple.BasicMorph;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.framework.ID;
import jp.lanlanex.model3Dp.IDa;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.ModelFactory;
import jp.lanlanex.model3Dp.param.ParamDefDouble;
import jp.lanlanex.model3Dp.parts.draw.creator.DrawDataCreator;
import jp.lanlanex.model3Dp.parts.draw.data.DDMorph;
import jp.telvifen.cubism.CubismApp;
import jp.telvifen.cubism.CubismController;
import jp.telvifen.cubism.EditorMode;
import jp.telvifen.cubism.EditorState;
import jp.telvifen.cubism.ErrorReporter;
import jp.telvifen.cubism.ModelDocument;
import jp.telvifen.cubism.ReleaseNotes;
import jp.telvifen.cubism.selection.ObjectSelection;
import jp.telvifen.cubism.ui.morphEditor.TextureImage;
import jp.telvifen.cubism.ui.validation.ModelLimitChecker;
import jp.telvifen.type_editor.image.LDImage;

/**
 * The error and hint list: a mesh clipped by a mask that is not in the model is reported when the
 * model is set up; the hint palette's list shows it, and a click on it selects the mesh.
 * The limit check refuses a model past the free edition's parameter count.
 */
public class ErrorListTest {

	@Test
	public void setupErrorIsListedAndSelectsItsMesh() throws Exception {
		ReleaseNotes.setAppType(EditorMode.MODELER);
		Model model = ModelFactory.createDefaultModel();
		TextureImage tex = TextureImage.create(model, new LDImage(new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB)), "tex");
		model.getTextureManager().addOrGetIndex(tex);
		BasicMorph src = new BasicMorph();
		// Three points joined by three lines form one closed triangle, and rebuild turns the
		// outline into the mesh.
		BasicMorph.MoPoint a = src.addPoint(0.1, 0.1), b = src.addPoint(0.9, 0.1), c = src.addPoint(0.1, 0.9);
		src.addLine(a, b);
		src.addLine(b, c);
		src.addLine(c, a);
		src.rebuild();
		DDMorph mesh = new DDMorph(new IDa.DrawData("D_TEST"), IDa.BASE_DATA);
		mesh.setSrcTexture(tex);
		mesh.setSrcMapping(src);
		// The destination mapping is a copy, so the mesh does not share one mapping object for
		// both roles.
		mesh.setDstMapping(src.copy());
		// No part ever gets a D_NO_MASK drawing, so this clip target cannot be found, which is the
		// error the update reports.
		mesh.setClipDataList(new IDa.DrawData[] { new IDa.DrawData("D_NO_MASK") });
		DrawDataCreator dc = new DrawDataCreator(new IDa.DrawData("D_TEST"), IDa.BASE_DATA);
		dc.setEntries(new IInterpolatable[] { mesh });
		model.getPartsDataArray()[1].addDrawDataCreator(dc);
		// Replaces the app-wide controller and document state, so document lookups during the
		// update and the click reach this model.
		CubismApp.mainFrame = new CubismController();
		CubismApp.documents = new EditorState();
		ModelDocument doc = new ModelDocument();
		doc.setModel(model);
		CubismApp.documents.setDocument(doc);

		// The error is recorded by the runtime update, not when the mesh is added, so the count is
		// checked only after updateAll.
		model.getRuntimeModel().updateAll();
		assertEquals(1, ErrorReporter.getErrors().size());

		final PartsListPanel panel = new PartsListPanel();
		final Rectangle[] row = new Rectangle[1];
		// Sizes the panel and then lays out the panel, scroll pane and viewport in that order, so
		// row 0 has real cell bounds before the click is aimed at it.
		SwingUtilities.invokeAndWait(() -> {
			panel.setSize(200, 100);
			panel.refresh();
			panel.doLayout();
			panel.scrollPane.doLayout();
			panel.scrollPane.getViewport().doLayout();
			row[0] = panel.list.getCellBounds(0, 0);
		});
		assertEquals(1, panel.list.getModel().getSize());
		assertSame(panel.selectedBorder, panel.list.getBorder());

		// The user clicks the error: the mesh becomes the selected object (the main window's
		// draw-data panel, updated after that, needs MainFrame).
		SwingUtilities.invokeAndWait(() -> panel.list.dispatchEvent(new MouseEvent(panel.list, MouseEvent.MOUSE_CLICKED,
				System.currentTimeMillis(), 0, row[0].x + 2, row[0].y + 2, 1, false, MouseEvent.BUTTON1)));
		// The click landed 2 px inside row 0's top-left corner; the selection is read back from
		// the model's state.
		ObjectSelection sel = (ObjectSelection) doc.getModel().getState(ObjectSelection.objectSelector);
		assertArrayEquals(new ID[] { new IDa.DrawData("D_TEST") }, sel.getObjects());
	}

	@Test
	public void limitCheckRefusesTooManyParameters() throws Exception {
		Model model = ModelFactory.createDefaultModel();
		int n = model.getDoubleParamDefs().length;
		// Adds animatorFps - n + 1 parameters, so the count ends at animatorFps + 1: with n=5 and
		// a limit of 8, i runs 5..8 and adds 4, for 9 in all. If n is already above the limit,
		// nothing is added.
		for (int i = n; i <= ReleaseNotes.animatorFps; i++) {
			model.getParamDefSet().addDef(new ParamDefDouble(new ID.Param("PARAM_X" + i), "x", 0, 1, 0, ""));
		}
		// The message box is closed as the user would.
		Timer user = new Timer(200, e -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing()) w.dispose();
			}
		});
		user.start();
		boolean ok = ModelLimitChecker.checkModel(model, "");
		// Stopped right away so the timer does not close windows in later tests.
		user.stop();
		assertFalse(ok);
	}
}
