package jp.telvifen.anime.ctrl;

import static org.junit.Assert.*;

import java.io.File;

import jp.lanlanex.movie.track.MvTrack_Scene2;
import jp.lanlanex.movie.track.resource.IResourceRef;
import jp.lanlanex.movie.track.resource.Res_Linked_Scene;
import jp.telvifen.anime.AnimatorFixture;
import jp.telvifen.anime.AnimeAppModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** File > Import project: each scene of another saved .canx project becomes a scene resource. */
public class ImportScenesTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	@Test(timeout = 60000)
	public void scenesOfASavedProjectBecomeResources() throws Exception {
		AnimeAppModel app = AnimatorFixture.buildApp();
		File otherFile = new File(tmp.getRoot(), "other.canx");
		AnimatorFixture.newProject(app, otherFile, 320, 240, 24);
		assertTrue(AnimatorFixture.open(app, AnimatorFixture.saveBoxModel(tmp.newFile("box.cmox"))));   // a model track: its file is resolved on import
		app.getFileController().saveFile(otherFile);

		AnimatorFixture.newProject(app, new File(tmp.getRoot(), "p.canx"), 800, 800, 30);
		app.getFileController().fileCtrl.importAnimeProject(otherFile, null);
		IResourceRef[] refs = app.getProject().getResources().getAllResourceRefs();
		assertEquals(1, refs.length);
		assertTrue(refs[0] instanceof Res_Linked_Scene);
		assertEquals("Scene1 [ other.canx ]", refs[0].getName());

		// dragged from the resources palette onto the timeline, it becomes a nested-scene track
		app.getFileController().loadResource(refs[0]);
		assertEquals(1, app.getCurrentDoc2().getScene().getRootTrack().getChildCount());
		assertTrue(app.getCurrentDoc2().getScene().getRootTrack().getChild(0) instanceof MvTrack_Scene2);
	}
}
