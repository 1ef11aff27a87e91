/*
 * Three Swing tests of the mesh editor, each driven the same way: meshDocument builds a model
 * holding one selected triangle mesh and installs it as the app's active document, then a
 * javax.swing.Timer plays the user on the editor dialog while CubismCtrl_texture.applyTexture
 * runs. The timer is stopped once that call returns. Each tick looks for a showing
 * MorphEditorDialog among all windows, reaches its MorphEditPanel through find, and clicks or
 * presses a dialog button. The asserts then read the mesh back from the model through meshInModel,
 * so they see only what the dialog wrote back.
 */
package jp.telvifen.cubism.ui.morphEditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.Timer;

import org.junit.Test;

import jp.lanlanex.design.morph.simple.BasicMorph;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.model3Dp.IDa;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.ModelFactory;
import jp.lanlanex.model3Dp.UtModel;
import jp.lanlanex.model3Dp.parts.draw.creator.DrawDataCreator;
import jp.lanlanex.model3Dp.parts.draw.data.DDMorph;
import jp.lanlanex.ui.cursor.OkCancelDialog;
import jp.telvifen.cubism.CubismApp;
import jp.telvifen.cubism.CubismController;
import jp.telvifen.cubism.EditorMode;
import jp.telvifen.cubism.EditorState;
import jp.telvifen.cubism.ModelDocument;
import jp.telvifen.cubism.ReleaseNotes;
import jp.telvifen.cubism.UiColors;
import jp.telvifen.cubism.WindowAnswer;
import jp.telvifen.cubism.backup.CubismCtrl_texture;
import jp.telvifen.cubism.selection.ObjectSelection;
import jp.telvifen.type_editor.image.LDImage;

/**
 * Edit a mesh: with a mesh selected, the mesh editor opens on it; a click in point mode adds a
 * vertex, and OK puts the edited mesh into the model, recorded for undo.
 */
public class MeshEditTest {

	/**
	 * Depth-first search of the component tree that returns the first MorphEditPanel met in
	 * component order, or null when the subtree holds none.
	 */
	static MorphEditPanel find(Container c) {
		for (Component k : c.getComponents()) {
			if (k instanceof MorphEditPanel) return (MorphEditPanel) k;
			if (k instanceof Container) {
				MorphEditPanel p = find((Container) k);
				if (p != null) return p;
			}
		}
		return null;
	}

	/**
	 * Looks the drawing up by its id and takes entry 0; meshDocument registers exactly one entry,
	 * the mesh.
	 */
	static DDMorph meshInModel(Model model) {
		return (DDMorph) UtModel.getDrawDataCreator(model, new IDa.DrawData("D_TEST")).getInterpolatables()[0];
	}

	/** The document holds one triangle mesh D_TEST, selected on the canvas. */
	public static Model meshDocument() throws Exception {
		ReleaseNotes.setAppType(EditorMode.MODELER);
		Model model = ModelFactory.createDefaultModel();
		TextureImage tex = TextureImage.create(model, new LDImage(new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB)), "tex");
		model.getTextureManager().addOrGetIndex(tex);
		BasicMorph src = new BasicMorph();
		// Three corners in the 0 to 1 range, closed into a triangle by the three lines below; this
		// count of 3 is the baseline that the tests' counts of 4 and 3 are measured against.
		BasicMorph.MoPoint a = src.addPoint(0.1, 0.1), b = src.addPoint(0.9, 0.1), c = src.addPoint(0.1, 0.9);
		src.addLine(a, b);
		src.addLine(b, c);
		src.addLine(c, a);
		// Called once all three lines exist.
		src.rebuild();
		DDMorph mesh = new DDMorph(new IDa.DrawData("D_TEST"), IDa.BASE_DATA);
		mesh.setSrcTexture(tex);
		mesh.setSrcMapping(src);
		// The destination mapping starts as a copy of the source, with the same three points.
		mesh.setDstMapping(src.copy());
		DrawDataCreator dc = new DrawDataCreator(new IDa.DrawData("D_TEST"), IDa.BASE_DATA);
		dc.setEntries(new IInterpolatable[] { mesh });
		model.getPartsDataArray()[1].addDrawDataCreator(dc);
		// These statics are replaced on every call, so each test starts from its own document.
		CubismApp.mainFrame = new CubismController();
		CubismApp.documents = new EditorState();
		ModelDocument doc = new ModelDocument();
		doc.setModel(model);
		CubismApp.documents.setDocument(doc);
		// The parts palette's current parts, and the mesh selected on the canvas.
		UiColors.paletteFactory.setPartsData(model.getPartsDataArray()[1].getPartsData());
		((ObjectSelection) doc.getModel().getState(ObjectSelection.objectSelector)).select(new IDa.DrawData("D_TEST"));
		return model;
	}

	/**
	 * A press followed by a release at the same spot, delivered at once through dispatchEvent; the
	 * release carries only mods because button 1 is no longer held.
	 */
	static void click(MorphEditPanel panel, int x, int y, int mods) {
		panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK | mods, x, y, 1, false, MouseEvent.BUTTON1));
		panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), mods, x, y, 1, false, MouseEvent.BUTTON1));
	}

	@Test
	public void clickAddsAVertex() throws Exception {
		Model model = meshDocument();
		ModelDocument doc = CubismApp.documents.getActiveDocument();
		// A one-element array, so that the lambda can change the count. Tick 1 moves it to 1 and
		// clicks. Tick 2 moves it to 2 and presses OK. Any later tick that still finds the dialog
		// moves it past 2 and cancels.
		final int[] step = { 0 };
		Timer user = new Timer(300, e -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof MorphEditorDialog && w.isShowing()) {
					MorphEditPanel panel = find((Container) w);
					// First a click in point mode in the middle of the view, then the OK button
					// (Cancel if it does nothing).
					if (step[0]++ == 0) {
						panel.context.setMode(EditMode.POINT);
						click(panel, panel.getWidth() / 2, panel.getHeight() / 2, 0);
					} else if (step[0] == 2) {
						((MorphEditorDialog) w).getRootPane().getDefaultButton().doClick();
					} else {
						((MorphEditorDialog) w).cancel();
					}
				}
			}
		});
		user.start();
		CubismCtrl_texture.applyTexture(null, null, false);
		user.stop();

		// The triangle's 3 corners plus the 1 point added by the click.
		assertEquals(4, meshInModel(model).getSrcMapping().pointCount());
		// The model's texture stays for the canvas, the editor, save and export.
		assertNotNull(meshInModel(model).getSrcTexture().getImage());
		// Recorded for undo (undoing it refreshes the main window's panels, which needs MainFrame).
		assertTrue(doc.getUndoManager().canUndo());
	}

	@Test
	public void ctrlClickOnAVertexDeletesIt() throws Exception {
		Model model = meshDocument();
		// Slot 0 holds the point count after the plain click, slot 1 the count after the
		// ctrl-click, and slot 2 counts the ticks that saw the dialog.
		final int[] counts = new int[3];
		Timer user = new Timer(300, e -> {
			for (Window w : Window.getWindows()) {
				// The counter test lets only the first tick that finds the dialog act.
				if (w instanceof MorphEditorDialog && w.isShowing() && counts[2]++ == 0) {
					MorphEditPanel panel = find((Container) w);
					// Both counts below are read from this same object after each click.
					BasicMorph mesh = panel.morph.getSrcMapping();
					panel.context.setMode(EditMode.POINT);
					int x = panel.getWidth() / 2, y = panel.getHeight() / 2;
					click(panel, x, y, 0);
					counts[0] = mesh.pointCount();
					// A ctrl-click on the point the first click added, which takes the count from
					// 4 back to 3.
					click(panel, x, y, InputEvent.CTRL_DOWN_MASK);
					counts[1] = mesh.pointCount();
					((MorphEditorDialog) w).confirm();
				}
			}
		});
		user.start();
		CubismCtrl_texture.applyTexture(null, null, false);
		user.stop();

		assertEquals(4, counts[0]);
		assertEquals(3, counts[1]);
		assertEquals(3, meshInModel(model).getSrcMapping().pointCount());
	}

	/** The editor's side panel: its texture button opens the texture atlas (cancelled here). */
	@Test
	public void textureButtonOpensTheAtlas() throws Exception {
		meshDocument();
		// Answers any OkCancelDialog other than the mesh editor itself by cancelling it; the test
		// passes only if stopWaiting gives a non-null result.
		WindowAnswer atlas = new WindowAnswer(w -> w instanceof OkCancelDialog && !(w instanceof MorphEditorDialog), w -> ((OkCancelDialog) w).cancel());
		final boolean[] clicked = { false };
		Timer user = new Timer(300, e -> {
			for (Window w : Window.getWindows()) {
				if (w.isShowing() && w instanceof MorphEditorDialog && !clicked[0]) {
					clicked[0] = true;
					((MorphEditorDialog) w).editor.panel.loadTextureButton.doClick();
					((MorphEditorDialog) w).cancel();
				}
			}
		});
		user.start();
		CubismCtrl_texture.applyTexture(null, null, false);
		user.stop();
		assertNotNull(atlas.stopWaiting());
	}
}
