package jp.lanlanex.movie.ui.timeline;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import jp.telvifen.type_editor.LDRect;
import jp.telvifen.type_editor.Point2;
import jp.lanlanex.movie.core.Lifecycle;
import jp.lanlanex.movie.core.MvApp;
import jp.lanlanex.movie.core.MvDoc;
import jp.lanlanex.movie.core.MvMovieInfo;
import jp.lanlanex.movie.core.MvUiHandler;
import jp.lanlanex.movie.scene.MvScene;
import jp.lanlanex.movie.selection.MvCaretSelection;
import jp.lanlanex.framework.progress.Progress;
import jp.lanlanex.movie.track.IMvTrack;
import jp.lanlanex.movie.track.MvTrack_JavaSoundTrack;
import jp.lanlanex.movie.track.MvTrack_Group;
import jp.lanlanex.movie.track.TrackID;
import jp.lanlanex.movie.track.resource.Res_Linked_QTClone;
import jp.lanlanex.movie.ui.track.TrackPanel;
import jp.lanlanex.movie.ui.resize.ResizeTool;
import jp.telvifen.anime.ctrl.LipSyncTest;

/**
 * Timeline jobs through the timeline controller: building the rows of a scene, selecting tracks,
 * dragging a frame range and dragging the ruler's handles (undone by Undo). Needs a display (xvfb): the panel
 * paints its play head on every caret change.
 */
public class TimelineControllerTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	MvDoc doc;
	MvTimeLinePanel panel;
	JFrame frame;
	MvTrack_Group a, b;

	@Before
	public void setUp() {
		MvApp app = new MvApp() {
			public MvUiHandler getUiHandler() { return null; }
			public Lifecycle getController() { return null; }
			public String handleDrop(DropTargetDropEvent evt) { return null; }
			public JFrame getFrame() { return frame; }   // the ruler's value popups open over it
		};
		// The document states the animator's document registers (L2DAnimeDoc).
		doc = new MvDoc(app) {};
		doc.getModel().putState(ResizeTool.layerSelector, new ResizeTool(doc));
		doc.getModel().putState(MvCaretSelection.selector, new MvCaretSelection());
		doc.setScene(MvScene.newScene());
		a = MvTrack_Group.create(new TrackID("a"), "a", 640, 480, 30);
		b = MvTrack_Group.create(new TrackID("b"), "b", 640, 480, 30);
		doc.getScene().getRootTrack().insertChild(a, 0);
		doc.getScene().getRootTrack().insertChild(b, 1);

		panel = new MvTimeLinePanel(app);
		panel.getModel().setDoc(doc);
		panel.getModel().setRegistry(doc.getModel());
		frame = new JFrame();
		frame.getContentPane().add(panel.getPanel());
		frame.setSize(800, 400);
		frame.setVisible(true);
		panel.rebuild();
	}

	@After
	public void tearDown() {
		frame.dispose();
	}

	@Test
	public void rebuildMakesOneRowPerTopLevelTrack() {
		assertEquals(2, panel.ctrl.getItems().size());
		assertEquals(2, panel.rows1Panel.getComponentCount());
		assertEquals(2, panel.dopeSheetPanel.getComponentCount());
	}

	@Test
	public void selectTrackReplacesOrTogglesTheSelection() {
		TimelineController ctrl = panel.ctrl;
		ctrl.selectTrack(a, false);
		ctrl.selectTrack(b, false);
		assertArrayEquals(new IMvTrack[] { b }, doc.getUiSelection().getTracks());
		ctrl.selectTrack(a, true);
		assertArrayEquals(new IMvTrack[] { b, a }, doc.getUiSelection().getTracks());
		ctrl.selectTrack(a, true);
		assertArrayEquals(new IMvTrack[] { b }, doc.getUiSelection().getTracks());
	}

	@Test
	public void draggingSelectsTheFrameRangeBetweenPressAndPointer() throws Exception {
		TimelineController ctrl = panel.ctrl;
		TimeLineModel model = panel.getModel();
		// on the event thread, where the panel also paints its play head
		SwingUtilities.invokeAndWait(() -> {
			ctrl.beginDrag(new Point((int) model.frameToX(2), 0), 0, false);
			ctrl.dragTo(new Point((int) model.frameToX(5), 0), 1);
		});

		MvCaretSelection sel = doc.getCaretSelection();
		assertEquals(5, sel.getPos());
		assertEquals(1, sel.getLayerNo());
		LDRect[] ranges = sel.getRanges();
		assertEquals(1, ranges.length);
		assertEquals(2, ranges[0].x);
		assertEquals(4, ranges[0].width);
		assertEquals(0, ranges[0].y);
		// Rows 0 and 1, widened to the rows the two group tracks hold.
		assertTrue(ranges[0].height > 2);
	}

	/** The row canvas of the given track's timeline row. */
	static Component rowCanvas(Container c, IMvTrack track) throws Exception {
		for (Component k : c.getComponents()) {
			if (k.getClass().getSimpleName().equals("RowCanvas")) {
				java.lang.reflect.Field row = k.getClass().getDeclaredField("this$0");
				row.setAccessible(true);
				if (((TrackPanel) row.get(k)).getTrack() == track) return k;
			}
			if (k instanceof Container) {
				Component r = rowCanvas((Container) k, track);
				if (r != null) return r;
			}
		}
		return null;
	}

	/** A sound track's row draws the sound's level, on the frames where the sound is heard. */
	@Test(timeout = 60000) // a failed sound load shows a message box that would wait
	public void soundTrackRowShowsTheLevel() throws Exception {
		File file = LipSyncTest.writeWav(tmp.newFile("tone.wav"));
		MvTrack_JavaSoundTrack sound = new MvTrack_JavaSoundTrack();
		sound.loadMovie(new Res_Linked_QTClone(file, null), doc.getScene().getMovieInfo(), new Point2(100, 100));
		doc.getScene().getRootTrack().insertChild(sound, 0);
		sound.getSoundLevel(Progress.nullToNullProgressHandler(null));
		TimeLineModel model = panel.getModel();
		int[] changed = new int[2];
		SwingUtilities.invokeAndWait(() -> {
			panel.rebuild();
			frame.validate();
		});
		Component row = rowCanvas(frame.getContentPane(), sound);
		SwingUtilities.invokeAndWait(() -> {
			BufferedImage[] img = new BufferedImage[2];
			for (int k = 0; k < 2; k++) {
				TrackPanel.detailsVisible = k == 1;
				img[k] = new BufferedImage(row.getWidth(), row.getHeight(), BufferedImage.TYPE_INT_ARGB);
				Graphics2D g = img[k].createGraphics();
				row.paint(g);
				g.dispose();
			}
			// the first second (silence), then the second (tone)
			for (int half = 0; half < 2; half++) {
				for (int x = (int) model.frameToX(30 * half + 5); x < (int) model.frameToX(30 * half + 25); x++) {
					for (int y = 0; y < row.getHeight(); y++) {
						if (img[0].getRGB(x, y) != img[1].getRGB(x, y)) changed[half]++;
					}
				}
			}
		});
		assertEquals(0, changed[0]);
		assertTrue(changed[1] > 20);
	}

	/** A left-button drag on the ruler, as the mouse makes it: press, five drag steps, release. */
	void dragRuler(int x, int y, int dx) throws Exception {
		JPanel ruler = panel.mainRowsModel.getPanel();
		// in view, as Swing's autoscroll holds back drags that leave it
		SwingUtilities.invokeAndWait(() -> ruler.scrollRectToVisible(new Rectangle(x - 50, 0, dx + 100, 1)));
		drag(ruler, x, y, dx, () -> {});
	}

	/**
	 * A left-button drag on the given component: press, five drag steps, then the given check
	 * while the button is still down, then release.
	 */
	void drag(Component c, int x, int y, int dx, Runnable beforeRelease) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			for (int i = 0; i <= 5; i++) {
				int id = i == 0 ? MouseEvent.MOUSE_PRESSED : MouseEvent.MOUSE_DRAGGED;
				c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, x + dx * i / 5, y, 1, false, MouseEvent.BUTTON1));
			}
			beforeRelease.run();
			c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, x + dx, y, 1, false, MouseEvent.BUTTON1));
		});
	}

	@Test
	public void draggingTheDurationHandleChangesTheDurationAndUndoPutsItBack() throws Exception {
		TimeLineModel model = panel.getModel();
		MvMovieInfo info = doc.getScene().getMovieInfo();
		int before = info.getDuration();
		// below the workspace handles, just right of the duration's end
		int x = (int) model.frameToX(before) + 5;
		dragRuler(x, 20, 60);
		int frames = (int) model.xToFrame(x + 60) - (int) model.xToFrame(x);
		assertTrue(frames > 0);
		assertEquals(before + frames, info.getDuration());
		SwingUtilities.invokeAndWait(() -> doc.getUndoManager().undo());
		assertEquals(before, info.getDuration());
	}

	@Test
	public void draggingTheGroupIconMovesEveryTrackAndUndoPutsThemBack() throws Exception {
		TimeLineModel model = panel.getModel();
		int startA = a.getStart(), startB = b.getStart();
		// the group icon sits left of frame 0 (TimelineView: iconGap 30, iconWidth 23)
		int x = (int) model.frameToX(0) - 40;
		dragRuler(x, 20, 60);
		int frames = (int) model.xToFrame(x + 60) - (int) model.xToFrame(x);
		assertTrue(frames > 0);
		assertEquals(startA + frames, a.getStart());
		assertEquals(startB + frames, b.getStart());
		SwingUtilities.invokeAndWait(() -> doc.getUndoManager().undo());
		assertEquals(startA, a.getStart());
		assertEquals(startB, b.getStart());
	}

	@Test
	public void draggingTheWorkspaceStartHandleMovesItAndUndoPutsItBack() throws Exception {
		TimeLineModel model = panel.getModel();
		MvMovieInfo info = doc.getScene().getMovieInfo();
		int before = info.getWorkspaceStart();
		// the start handle ends at the workspace start, at the ruler's top edge
		int x = (int) model.frameToX(model.getOffset()) - 2;
		dragRuler(x, 2, 60);
		int frames = (int) model.xToFrame(x + 60) - (int) model.xToFrame(x);
		assertTrue(frames > 0);
		assertEquals(before + frames, info.getWorkspaceStart());
		SwingUtilities.invokeAndWait(() -> doc.getUndoManager().undo());
		assertEquals(before, info.getWorkspaceStart());
	}

	/** A left-button drag across the middle of the row canvas of the given track. */
	void dragRow(IMvTrack track, int x, int dx, Runnable beforeRelease) throws Exception {
		Component row = rowCanvas(frame.getContentPane(), track);
		drag(row, x, row.getHeight() / 2, dx, beforeRelease);
	}

	/** The handles of a selected track's row move it while dragging, and one undo puts it back. */
	@Test
	public void draggingATrackRowsHandlesFollowsThePointerAndUndoPutsItBack() throws Exception {
		TimeLineModel model = panel.getModel();
		SwingUtilities.invokeAndWait(() -> {
			panel.ctrl.selectTrack(a, false);
			frame.validate();
		});
		int start = a.getStart(), duration = a.getDuration();
		int[] seen = new int[3];
		// the start handle (EditableTrackRow: handleOffset 30, handleWidth 23), the middle marker
		// just left of the start, and the end zone right of the last frame
		int x = (int) model.frameToX(start) - 40;
		dragRow(a, x, 60, () -> seen[0] = a.getStart());
		int frames = (int) model.xToFrame(x + 60) - (int) model.xToFrame(x);
		assertTrue(frames > 0);
		assertEquals(start + frames, seen[0]);
		assertEquals(start + frames, a.getStart());
		SwingUtilities.invokeAndWait(() -> doc.getUndoManager().undo());
		assertEquals(start, a.getStart());

		x = (int) model.frameToX(start) - 10;
		dragRow(a, x, 30, () -> seen[1] = a.getStart());
		frames = (int) model.xToFrame(x + 30) - (int) model.xToFrame(x);
		assertEquals(start + frames, seen[1]);
		assertEquals(duration - frames, a.getDuration());
		SwingUtilities.invokeAndWait(() -> doc.getUndoManager().undo());
		assertEquals(start, a.getStart());
		assertEquals(duration, a.getDuration());

		x = (int) model.frameToX(a.getEndFrame() + 1) + 5;
		dragRow(a, x, 60, () -> seen[2] = a.getDuration());
		frames = (int) model.xToFrame(x + 60) - (int) model.xToFrame(x);
		assertEquals(duration + frames, seen[2]);
		SwingUtilities.invokeAndWait(() -> doc.getUndoManager().undo());
		assertEquals(duration, a.getDuration());
	}
}
