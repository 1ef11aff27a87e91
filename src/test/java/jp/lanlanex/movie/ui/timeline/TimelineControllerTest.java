package jp.lanlanex.movie.ui.timeline;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Point;
import java.awt.dnd.DropTargetDropEvent;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import jp.telvifen.type_editor.LDRect;
import jp.lanlanex.movie.core.Lifecycle;
import jp.lanlanex.movie.core.MvApp;
import jp.lanlanex.movie.core.MvDoc;
import jp.lanlanex.movie.core.MvUiHandler;
import jp.lanlanex.movie.scene.MvScene;
import jp.lanlanex.movie.selection.MvCaretSelection;
import jp.lanlanex.movie.track.IMvTrack;
import jp.lanlanex.movie.track.MvTrack_Group;
import jp.lanlanex.movie.track.TrackID;
import jp.lanlanex.movie.ui.resize.ResizeTool;

/**
 * Timeline jobs through the timeline controller: building the rows of a scene, selecting tracks and
 * dragging a frame range. Needs a display (xvfb): the panel paints its play head on every caret change.
 */
public class TimelineControllerTest {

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
}
