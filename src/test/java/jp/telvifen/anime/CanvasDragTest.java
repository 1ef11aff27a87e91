package jp.telvifen.anime;

import static org.junit.Assert.*;

import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.File;

import javax.swing.JViewport;
import javax.swing.SwingUtilities;

import jp.lanlanex.movie.core.FrameTime;
import jp.lanlanex.movie.track.IMvTrack;
import jp.lanlanex.movie.ui.edit.MvViewPanel;
import jp.lanlanex.movie.ui.resize.ResizeTool;
import jp.telvifen.type_editor.AffineMatrix;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The canvas: a drag moves an image track (selected or not, from inside or from its centre), Alt+drag from its centre moves its origin, a corner handle scales it, Undo puts each back. */
public class CanvasDragTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	MvViewPanel canvas;
	IMvTrack image;

	/** The image's rectangle on the canvas, as the event thread sees it. */
	Rectangle2D rect() throws Exception {
		Rectangle2D[] r = new Rectangle2D[1];
		SwingUtilities.invokeAndWait(() -> {
			AffineMatrix m = image.getGlobalTransform(new FrameTime(0));
			m.preConcatenate(canvas.getTransform());
			r[0] = m.createTransformedShape(image.createDrawable(new FrameTime(0))).getBounds2D();
		});
		return r[0];
	}

	/** A left-button drag as the mouse makes it: the pointer moves over the screen, whatever the canvas under it does. */
	void drag(double x, double y, int dx, int dy) throws Exception {
		drag(x, y, dx, dy, 0);
	}

	/** The same drag with modifier keys held (InputEvent's down masks). */
	void drag(double x, double y, int dx, int dy, int keys) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			JViewport port = (JViewport) canvas.getParent();
			Point start = SwingUtilities.convertPoint(canvas, (int) x, (int) y, port);
			for (int i = 0; i <= 5; i++) {
				Point p = SwingUtilities.convertPoint(port, start.x + dx * i / 5, start.y + dy * i / 5, canvas);
				int id = i == 0 ? MouseEvent.MOUSE_PRESSED : MouseEvent.MOUSE_DRAGGED;
				canvas.dispatchEvent(new MouseEvent(canvas, id, System.currentTimeMillis(), keys | InputEvent.BUTTON1_DOWN_MASK, p.x, p.y, 1, false, MouseEvent.BUTTON1));
				if (i == 5)
					canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), keys, p.x, p.y, 1, false, MouseEvent.BUTTON1));
			}
		});
	}

	/** The drag moved the image by (60, 40) canvas pixels, kept its size, and Undo puts it back. */
	void assertMovedAndUndone(AnimeAppModel app, Rectangle2D before) throws Exception {
		Rectangle2D after = rect();
		assertEquals(before.getX() + 60, after.getX(), 0.5);
		assertEquals(before.getY() + 40, after.getY(), 0.5);
		assertEquals(before.getWidth(), after.getWidth(), 0.5);
		SwingUtilities.invokeAndWait(() -> app.getCurrentDoc2().getUndoManager().undo());
		assertEquals(before, rect());
	}

	@Test(timeout = 60000)
	public void dragMovesCornerScalesUndoRestores() throws Exception {
		AnimeAppModel app = AnimatorFixture.buildApp();
		AnimatorFixture.newProject(app, new File(tmp.getRoot(), "p.canx"), 800, 600, 30);
		File png = AnimatorFixture.redPng(tmp.newFile("red.png"), 200, 120);
		assertTrue(AnimatorFixture.open(app, png));
		image = app.getCurrentDoc2().getScene().getRootTrack().getChild(0);
		app.getFileController().show(app.getFileController().modeMoveItem.command);   // as the start does: the canvas takes the track tools
		AnimeAppFrame f = app.getDocController();
		canvas = f.getAnimeView();
		SwingUtilities.invokeAndWait(() -> f.setVisible(true));
		try {
			SwingUtilities.invokeAndWait(() -> {
				// at 100 % (the viewer's actual-size button), as an earlier test may have zoomed out
				canvas.setScale(1.0);
				canvas.updateLayout();
				f.validate();
			});
			Rectangle2D shown = rect();
			SwingUtilities.invokeAndWait(() -> canvas.scrollRectToVisible(shown.getBounds()));
			ResizeTool selection = app.getCurrentDoc2().getUiSelection();
			SwingUtilities.invokeAndWait(() -> { selection.clear(); selection.addTrack(image); selection.refresh(0); });

			// selected: from a quarter inside the image (away from every handle), and from its centre
			Rectangle2D r = rect();
			drag(r.getX() + r.getWidth() / 4, r.getY() + r.getHeight() / 4, 60, 40);
			assertMovedAndUndone(app, r);
			drag(r.getCenterX(), r.getCenterY(), 60, 40);
			assertMovedAndUndone(app, r);

			// Alt held, from the centre: the drag moves the track's origin along it, Undo puts it back
			Point2D origin = image.getDrawEffects().getOrigin(new FrameTime(0));
			drag(r.getCenterX(), r.getCenterY(), 60, 40, InputEvent.ALT_DOWN_MASK);
			Point2D moved = image.getDrawEffects().getOrigin(new FrameTime(0));
			double dx = moved.getX() - origin.getX();
			assertTrue("origin " + origin + " -> " + moved, dx > 1);
			assertEquals(40.0 / 60, (moved.getY() - origin.getY()) / dx, 0.02);
			SwingUtilities.invokeAndWait(() -> app.getCurrentDoc2().getUndoManager().undo());
			assertEquals(origin, image.getDrawEffects().getOrigin(new FrameTime(0)));

			// the bottom-right corner handle scales around the centre, so the corner follows the pointer
			double hw = r.getWidth() / 2, hh = r.getHeight() / 2;
			drag(r.getMaxX(), r.getMaxY(), 40, 30);
			double scale = 1 + (40 * hw + 30 * hh) / (hw * hw + hh * hh);
			assertEquals(scale * r.getWidth(), rect().getWidth(), 0.02 * scale * r.getWidth());   // the press is on a whole pixel
			assertEquals(r.getCenterX(), rect().getCenterX(), 0.5);
			SwingUtilities.invokeAndWait(() -> app.getCurrentDoc2().getUndoManager().undo());
			assertEquals(r, rect());

			// nothing selected: the drag takes the image under the pointer
			SwingUtilities.invokeAndWait(() -> { selection.clear(); selection.refresh(0); });
			drag(r.getX() + r.getWidth() / 4, r.getY() + r.getHeight() / 4, 60, 40);
			assertMovedAndUndone(app, r);
		} finally {
			f.setVisible(false);
		}
	}

	/** A track scaled to 0 % (the first key of a pop-in) can still be selected: its selection box is built from a global transform. */
	@Test(timeout = 60000)
	public void aTrackScaledToZeroCanBeSelected() throws Exception {
		AnimeAppModel app = AnimatorFixture.buildApp();
		AnimatorFixture.newProject(app, new File(tmp.getRoot(), "p.canx"), 800, 600, 30);
		assertTrue(AnimatorFixture.open(app, AnimatorFixture.redPng(tmp.newFile("red.png"), 200, 120)));
		IMvTrack track = app.getCurrentDoc2().getScene().getRootTrack().getChild(0);
		ResizeTool selection = app.getCurrentDoc2().getUiSelection();
		AffineMatrix[] m = new AffineMatrix[1];
		SwingUtilities.invokeAndWait(() -> {
			track.getVisualEffect().scaleXAttr.setValue(0, 0);
			track.getVisualEffect().scaleYAttr.setValue(0, 0);
			track.setDirty(true);
			selection.clear(); selection.addTrack(track); selection.refresh(0);
			m[0] = track.getGlobalTransform(new FrameTime(0));
		});
		assertNotNull(m[0]);
	}
}
