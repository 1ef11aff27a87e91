/*
 * Runs the timeline's curve editor in a visible frame and feeds it synthetic mouse events. The
 * document registers the resize tool and the caret, attribute and curve-point selection states,
 * and it holds one group track. A float attribute on that track is keyed at frames 0, 30 and 60
 * and added to the attribute selection. The editor is built on a timeline model bound to the
 * document and its registry. A press, drag and release box around the middle key must leave
 * exactly that key in the curve-point selection.
 */
package jp.lanlanex.movie.ui.curve;

import static org.junit.Assert.assertEquals;

import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

import jp.lanlanex.movie.core.Lifecycle;
import jp.lanlanex.movie.core.MvApp;
import jp.lanlanex.movie.core.MvDoc;
import jp.lanlanex.movie.core.MvUiHandler;
import jp.lanlanex.movie.effect.AttrID;
import jp.lanlanex.movie.effect.attr.IMvAttr;
import jp.lanlanex.movie.effect.attr.MvAttrF;
import jp.lanlanex.movie.scene.MvScene;
import jp.lanlanex.movie.selection.MvAttrSelection;
import jp.lanlanex.movie.selection.MvCaretSelection;
import jp.lanlanex.movie.selection.MvCurvePt;
import jp.lanlanex.movie.selection.MvCurvePtSelection;
import jp.lanlanex.movie.track.MvTrack_Group;
import jp.lanlanex.movie.track.TrackID;
import jp.lanlanex.movie.ui.resize.ResizeTool;
import jp.lanlanex.movie.ui.timeline.MvTimeLinePanel;

/**
 * The curve editor of the animator's timeline, driven by mouse events on its panel. Needs a
 * display (xvfb).
 */
public class CurveEditorTest {
	JFrame frame;

	@After
	public void tearDown() {
		// frame is still null if the test fails before the JFrame is created.
		if (frame != null) frame.dispose();
	}

	@Test
	public void rubberBandSelectsTheKeysInsideTheBox() throws Exception {
		MvApp app = new MvApp() {
			public MvUiHandler getUiHandler() { return null; }
			public Lifecycle getController() { return null; }
			public String handleDrop(DropTargetDropEvent evt) { return null; }
			// Reads the test's frame field at each call, so it returns null until the JFrame is
			// assigned below.
			public JFrame getFrame() { return frame; }
		};
		MvDoc doc = new MvDoc(app) {};
		doc.getModel().putState(ResizeTool.layerSelector, new ResizeTool(doc));
		doc.getModel().putState(MvCaretSelection.selector, new MvCaretSelection());
		doc.getModel().putState(MvAttrSelection.selector, new MvAttrSelection());
		doc.getModel().putState(MvCurvePtSelection.selector, new MvCurvePtSelection());
		doc.setScene(MvScene.newScene());
		MvTrack_Group track = MvTrack_Group.create(new TrackID("a"), "a", 640, 480, 30);
		doc.getScene().getRootTrack().insertChild(track, 0);
		MvAttrF attr = new MvAttrF(track, new AttrID("X"), "X", 0);
		attr.setValue(0, 0);
		attr.setValue(30, 5);
		attr.setValue(60, 10);
		((MvAttrSelection) doc.getModel().getState(MvAttrSelection.selector)).addAttr(attr);

		MvTimeLinePanel timeline = new MvTimeLinePanel(app);
		timeline.getModel().setDoc(doc);
		// The registry is the document's own state model, so the editor's selections land where
		// the final assertion reads them.
		timeline.getModel().setRegistry(doc.getModel());
		CurveEditor editor = new CurveEditor(timeline.getModel());
		frame = new JFrame();
		frame.getContentPane().add(editor.getPanel());
		frame.setSize(900, 300);
		frame.setVisible(true);

		SwingUtilities.invokeAndWait(() -> {
			CurveViewport v = editor.viewport;
			// Sets the viewport's range from this attribute before frameToX and valueToY convert
			// the key's frame and value to panel pixels.
			v.updateRange(new IMvAttr[] { attr });
			// a box of 30 pixels around the key at frame 30, pressed away from the key
			int x = v.frameToX(30), y = v.valueToY(5);
			CurvePanel panel = editor.panel;
			// The press is 30 pixels up and left of the key, not on it, so it starts a box. The
			// release carries no button modifier because the button is no longer held.
			panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, x - 30, y - 30, 1, false, MouseEvent.BUTTON1));
			panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_DRAGGED, 0, InputEvent.BUTTON1_DOWN_MASK, x + 30, y + 30, 0, false, 0));
			panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_RELEASED, 0, 0, x + 30, y + 30, 1, false, MouseEvent.BUTTON1));
		});

		MvCurvePt[] picked = ((MvCurvePtSelection) doc.getModel().getState(MvCurvePtSelection.selector)).getPoints();
		assertEquals(1, picked.length);
		// The index is the key's frame, 30. The assertion expects the keys at frames 0 and 60 to
		// fall outside the 60-pixel box.
		assertEquals(30, picked[0].getIndex());
	}
}
