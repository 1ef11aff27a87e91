/*
 * Tests copy, paste and delete through TrackHandler, and checks that one undo restores the root's
 * children. The setup builds a document with the resize tool and caret selection states, and a
 * scene whose root holds two group tracks, a then b. It shows the document in a view panel and
 * attaches a handler to that panel.
 */
package jp.lanlanex.movie.ui.edit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.awt.dnd.DropTargetDropEvent;

import org.junit.Before;
import org.junit.Test;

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
 * Canvas editor jobs on the selected tracks (TrackHandler -> TrackClipboard): copy and paste, delete, and their undo.
 */
public class TrackClipboardTest {

	MvDoc doc;
	MvTrack_Group root, a, b;
	TrackHandler handler;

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
		root = doc.getScene().getRootTrack();
		a = MvTrack_Group.create(new TrackID("a"), "a", 640, 480, 30);
		b = MvTrack_Group.create(new TrackID("b"), "b", 640, 480, 30);
		root.insertChild(a, 0);
		root.insertChild(b, 1);
		MvViewPanel canvas = new MvViewPanel(app);
		canvas.setDoc(doc);
		handler = new TrackHandler(app);
		handler.attach(canvas);
	}

	@Test
	public void pasteAppendsACopyAtTheCaretAndUndoRemovesIt() {
		// The caret frame, 12, is expected as the pasted track's start.
		doc.getCaretSelection().setPos(12);
		doc.getUiSelection().addTrack(a);
		handler.copy();
		// paste() returns true when it has added tracks.
		assertTrue(handler.paste());

		IMvTrack[] children = root.getChildren();
		assertEquals(3, children.length);
		// The copy goes after the existing children, at index 2, and is a new object, not a.
		IMvTrack pasted = children[2];
		assertNotSame(a, pasted);
		assertEquals(12, pasted.getStart());
		assertEquals(a.getDuration(), pasted.getDuration());

		doc.getUndoManager().undo();
		// Undo must bring back the same instances in their first order, not equal copies.
		assertArrayEquals(new IMvTrack[] { a, b }, root.getChildren());
	}

	@Test
	public void deleteRemovesTheSelectedTracksAndUndoPutsThemBack() {
		doc.getUiSelection().addTrack(a);
		// Only a is selected, so delete is expected to leave b as the single child.
		handler.delete();
		assertArrayEquals(new IMvTrack[] { b }, root.getChildren());

		doc.getUndoManager().undo();
		assertArrayEquals(new IMvTrack[] { a, b }, root.getChildren());
	}
}
