/*
 * Both tests share dragAndConfirm. It builds the main window, imports a PSD written by
 * PsdImportTest, records the first source-mapping point of each mesh, and runs a relocator
 * command. While that command blocks, a Swing Timer acts as the user every 300 ms on the event
 * thread: it confirms the PSD layout dialog, and once a LayerCanvas shows, it drags the first
 * layer, stores the measured offsets in seen and clicks OK. After the command returns, the test
 * checks that exactly one mesh's point moved, and by the world offset divided by the texture
 * width.
 */
package jp.telvifen.cubism.backup;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.Test;

import jp.lanlanex.design.layer.core.ILayer;
import jp.lanlanex.design.layer.edit.LayerCanvas;
import jp.lanlanex.design.layer.edit.LayerTool;
import jp.lanlanex.design.layer.selection.LayerSelection;
import jp.lanlanex.model3Dp.UtModel;
import jp.lanlanex.model3Dp.parts.PartsData;
import jp.lanlanex.model3Dp.parts.draw.creator.DrawDataCreator;
import jp.lanlanex.model3Dp.parts.draw.data.DDMorph;
import jp.lanlanex.ui.cursor.OkCancelDialog;
import jp.telvifen.cubism.CubismApp;
import jp.telvifen.cubism.WindowAnswer;
import jp.telvifen.cubism.ui.meshedit.PsdImportTest;
import jp.telvifen.cubism.ui.param.OnionSkinBoxTest;
import jp.telvifen.type_editor.Bounds;
import jp.telvifen.type_editor.Point2;

/**
 * Texture relocators 2 and 3 from their commands, on the meshes of an imported PSD: a layer dragged on
 * the texture follows the pointer, and after OK the dragged mesh's texture coordinates have moved with
 * it while the other mesh's are as they were (each mesh keeps its picture). Needs a display (xvfb).
 */
public class RelocatorDragTest {

	@Test
	public void relocatorBMovesTheDraggedLayerWithThePointer() throws Exception {
		dragAndConfirm(CubismCtrl_texture::relocateTextureB);
	}

	@Test
	public void relocatorCMovesTheDraggedLayerWithThePointerAndKeepsTheOtherMesh() throws Exception {
		dragAndConfirm(CubismCtrl_texture::relocateTextureC);
	}

	/**
	 * seen holds the canvas-pixel shift, the shift in texture units and the offset of the handle
	 * centre; size holds the texture width, and ticks counts timer ticks on which the dialog was
	 * showing.
	 */
	static void dragAndConfirm(Runnable command) throws Exception {
		SwingUtilities.invokeAndWait(OnionSkinBoxTest::mainWindow);
		final Point2[] seen = new Point2[3];
		final int[] size = { 0 }, ticks = { 0 };
		Timer user = new Timer(300, e -> {
			for (Window w : Window.getWindows()) {
				// The PSD layout dialog, OK once it has laid out the layers (300 ms after it opens).
				if (w instanceof OkCancelDialog && w.isShowing() && ticks[0]++ > 3) ((OkCancelDialog) w).confirm();
				// Only one drag is done: once seen[0] is set, later ticks that find the canvas
				// skip it.
				LayerCanvas cv = w.isShowing() ? (LayerCanvas) find(w, k -> k instanceof LayerCanvas && k.isShowing()) : null;
				if (cv != null && seen[0] == null) try {
					// The user drags the first layer on the texture by (+60,+40) screen pixels, then OK.
					ILayer layer = cv.getContext()[0].getChildren()[0].getLayer();
					Bounds b = layer.getBounds();
					// The centre of the layer's bounds is mapped from layer to world coordinates
					// and then to canvas pixels, which gives the point to press.
					Point2 c = new Point2(b.x + b.width / 2, b.y + b.height / 2);
					Point2 w0 = layer.getWorldTransform().transformPoint(c, null);
					Point2 a = cv.getTransform().transformPoint(w0, null);
					// Rounds to the nearest pixel, for example 123.6 becomes 124, so the drag can
					// miss the computed shift by up to half a pixel, which is the tolerance
					// checked later.
					int x = (int) Math.round(a.x), y = (int) Math.round(a.y);
					mouse(cv, MouseEvent.MOUSE_PRESSED, x, y, InputEvent.BUTTON1_DOWN_MASK);
					mouse(cv, MouseEvent.MOUSE_DRAGGED, x + 60, y + 40, InputEvent.BUTTON1_DOWN_MASK);
					mouse(cv, MouseEvent.MOUSE_RELEASED, x + 60, y + 40, 0);
					Point2 w1 = layer.getWorldTransform().transformPoint(c, null);
					Point2 a1 = cv.getTransform().transformPoint(w1, null);
					seen[0] = new Point2(a1.x - a.x, a1.y - a.y);
					// The world shift is divided by the texture width; for example, a shift of 30
					// on a 300-wide texture gives 0.1, which is how far the mesh's source point is
					// expected to move.
					seen[1] = new Point2((w1.x - w0.x) / size[0], (w1.y - w0.y) / size[0]);
					// The selection handles frame the layer where it is drawn.
					Field tool = LayerTool.class.getDeclaredField("layerModel");
					tool.setAccessible(true);
					Point2 h = ((LayerSelection) tool.get(Arrays.stream(cv.getMouseListeners()).filter(l -> l instanceof LayerTool).findFirst().get())).getHandles().getCenter(true);
					seen[2] = new Point2(h.x - w1.x, h.y - w1.y);
					((AbstractButton) find(w, k -> k instanceof AbstractButton && "OK".equals(((AbstractButton) k).getText()))).doClick();
				} catch (ReflectiveOperationException x) {
					// The Timer's listener cannot throw checked exceptions, so a reflection
					// failure is rethrown unchecked.
					throw new RuntimeException(x);
				}
			}
		});
		user.start();
		// The import blocks until the timer confirms its layout dialog.
		new PsdImporter(CubismApp.mainFrame).importFile(PsdImportTest.writePsd(File.createTempFile("layers", ".psd")), false);
		List<DDMorph> meshes = meshes();
		List<Point2> before = new ArrayList<>();
		// The first source point of each mesh is kept in the same order as meshes() returns them,
		// so it can be matched by index after the command.
		for (DDMorph m : meshes) before.add(m.getSrcMapping().getPoints()[0].copy());
		// The width is set before the command runs, because the timer divides by it during the
		// drag.
		size[0] = meshes.get(0).getSrcTexture().getWidth();
		// The result of stopWaiting is ignored below, so the test passes whether or not this
		// message box appears.
		WindowAnswer unsaved = WindowAnswer.answerOption(JOptionPane.OK_OPTION);
		command.run();
		user.stop();
		unsaved.stopWaiting();

		assertEquals(60, seen[0].x, 0.5);
		assertEquals(40, seen[0].y, 0.5);
		assertEquals(0, seen[2].x, 1e-6);
		assertEquals(0, seen[2].y, 1e-6);
		// Meshes whose point changed must have moved by exactly seen[1], the others not at all,
		// and the count of moved meshes must be one.
		int moved = 0;
		meshes = meshes();
		for (int i = 0; i < meshes.size(); i++) {
			Point2 p = meshes.get(i).getSrcMapping().getPoints()[0], p0 = before.get(i);
			boolean dragged = p.x != p0.x || p.y != p0.y;
			moved += dragged ? 1 : 0;
			assertEquals(p0.x + (dragged ? seen[1].x : 0), p.x, 1e-6);
			assertEquals(p0.y + (dragged ? seen[1].y : 0), p.y, 1e-6);
		}
		assertEquals(1, moved);
	}

	/**
	 * Collects the first leaf of each draw-data creator of every part of the active document's
	 * model; it is called again after the command so that it reads the model as it is then.
	 */
	static List<DDMorph> meshes() {
		List<DDMorph> list = new ArrayList<>();
		for (PartsData p : CubismApp.documents.getActiveDocument().getModel2().getPartsDataArray())
			for (DrawDataCreator c : p.getDrawDataCreators()) list.add((DDMorph) UtModel.findFirstLeaf(c.getInterpolatables()));
		return list;
	}

	/**
	 * A depth-first search that tests each component before descending into it, and returns the
	 * first match or null.
	 */
	static Component find(Container c, Predicate<Component> p) {
		for (Component k : c.getComponents()) {
			Component f = p.test(k) ? k : k instanceof Container ? find((Container) k, p) : null;
			if (f != null) return f;
		}
		return null;
	}

	/**
	 * Dispatches a synthetic button-1 event with a click count of 1 straight to the component;
	 * mods is passed through as given.
	 */
	static void mouse(Component c, int id, int x, int y, int mods) {
		c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), mods, x, y, 1, false, MouseEvent.BUTTON1));
	}
}
