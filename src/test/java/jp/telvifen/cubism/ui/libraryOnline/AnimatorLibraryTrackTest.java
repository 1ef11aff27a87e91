/*
 * Runs the animator end to end against a local LibraryServer. A model is saved and uploaded with a
 * login session, then the animator frame is assembled as at start, with its cache folder setting
 * pointed at a temporary folder. The frame's library panel loader must fill a page with one card,
 * and two clicks on that card's download button must add two model tracks to the scene. Both
 * tracks must point to a single library resource of the project. Setup and teardown share the
 * server, the frame, the app type and the cache setting, and teardown puts the last two back for
 * later tests.
 */
package jp.telvifen.cubism.ui.libraryOnline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;

import javax.swing.SwingUtilities;

import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.grid.ptCurve.PointShapeFactory;
import jp.lanlanex.model3Dp.IDa;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.ModelFactory;
import jp.lanlanex.model3Dp.parts.draw.creator.DrawDataCreator;
import jp.lanlanex.model3Dp.parts.draw.data.DDPointShapeFill;
import jp.lanlanex.movie.track.IMvTrack;
import jp.lanlanex.movie.track.MvTrack_Live2DModel;
import jp.lanlanex.movie.track.resource.IResourceRef;
import jp.lanlanex.movie.track.resource.Res_Library_Model2;
import jp.lanlanex.util.ComponentSetup;
import jp.telvifen.anime.AnimeAppFrame;
import jp.telvifen.anime.AnimeAppModel;
import jp.telvifen.anime.AppCleaner;
import jp.telvifen.anime.L2DAnimeAppCtrl;
import jp.telvifen.anime.L2DAnimeDoc;
import jp.telvifen.anime.L2DAnimeProject;
import jp.telvifen.anime.ModeSwitcher;
import jp.telvifen.cubism.EditorMode;
import jp.telvifen.cubism.ReleaseNotes;
import jp.telvifen.cubism.net.app.base.HttpPostRequest;
import jp.telvifen.cubism.net.app.login.CredentialStore;
import jp.telvifen.cubism.net.app.login.LoginController;
import jp.telvifen.cubism.net.app.upload.ModelUploader;
import jp.telvifen.type_editor.Bounds;
import libraryserver.LibraryServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The animator's online library: at start its library panel lists the library stand-in's page; an
 * item's download button puts the model on a model track of the open scene, and a second one reuses
 * the project's library model.
 */
public class AnimatorLibraryTrackTest {

	/**
	 * Settings section and key that hold the animator's cache folder path; the test overwrites the
	 * value and teardown writes the old one back.
	 */
	static final String SECTION = "jp.lanlanex.animator.AnimatorApp", CACHE_KEY = "cacheFolder4";

	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	LibraryServer server;
	/**
	 * Read when the test instance is built, before the test body changes them, so stopServer can
	 * restore them.
	 */
	final EditorMode oldType = ReleaseNotes.getAppType();
	final Object oldCache = ComponentSetup.getValue(SECTION, CACHE_KEY);
	AnimeAppFrame frame;

	@Before
	public void startServer() throws Exception {
		server = new LibraryServer(tmp.newFolder("server"));
		server.addUser("alice", "secret", "Alice");
		// Port 0 is requested and the address is then built from getPort, so the HTTP client's
		// server property names the port the server really listens on.
		server.start(0);
		System.setProperty(HttpPostRequest.SERVER_PROPERTY, "http://localhost:" + server.getPort());
	}

	@After
	public void stopServer() {
		// Null when the test failed before the frame was built.
		if (frame != null) {
			frame.dispose();
		}
		server.stop();
		System.clearProperty(HttpPostRequest.SERVER_PROPERTY);
		ReleaseNotes.setAppType(oldType);
		// Restores the earlier cache setting the same way the test replaced it, so the stored
		// settings do not keep the temporary folder.
		ComponentSetup.putValueWithPersist(SECTION, CACHE_KEY, oldCache, true);
	}

	@Test
	public void theLibraryIsListedAndAnItemGoesOnAModelTrack() throws Exception {
		CredentialStore store = new CredentialStore();
		store.setLoginId("alice");
		store.setPassword("secret");
		// The login leaves a session id in the store, which the upload below uses.
		assertTrue(new LoginController(store).login());
		Model model = ModelFactory.createDefaultModel();
		DDPointShapeFill fill = new DDPointShapeFill(new IDa.DrawData("D_FACE_00"), IDa.BASE_DATA);
		fill.setPointShape(PointShapeFactory.createRectShape(new Bounds(10, 20, 30, 40), 1f));
		DrawDataCreator creator = new DrawDataCreator(new IDa.DrawData("D_FACE_00"), IDa.BASE_DATA);
		creator.setEntries(new IInterpolatable[] { fill });
		// Part 1 of the default model gets a filled 30x40 rectangle, so the uploaded model carries
		// a drawing.
		model.getPartsDataArray()[1].addDrawDataCreator(creator);
		File modelFile = tmp.newFile("hiyori.cmox");
		model.save(modelFile);
		assertNotNull(ModelUploader.upload(store.getSessionId(), "Hiyori", "d", "character", "t", modelFile,
				modelFile, modelFile, null));

		// the animator's start (CubismAnimeApp), with the saved cache folder in a temporary one
		ComponentSetup.putValueWithPersist(SECTION, CACHE_KEY, tmp.newFolder("cache").getAbsolutePath(), true);
		ReleaseNotes.setAppType(EditorMode.ANIMATOR);
		AnimeAppModel app = new AnimeAppModel(null);
		app.setFileController(new L2DAnimeAppCtrl(app));
		frame = new AnimeAppFrame(app);
		app.setDocController(frame);
		app.setModeSwitcher(new ModeSwitcher(app));
		app.setCleaner(new AppCleaner(app));
		// Must run after the cache setting is replaced, so the app's cache lives in the temporary
		// folder.
		app.initCache(frame);
		// a new project with one scene (as L2DAnimeAppCtrl.createProjectFromMovie makes it)
		L2DAnimeProject project = new L2DAnimeProject();
		project.setFile(new File(tmp.getRoot(), "scene.canx"));
		project.setDataDir(new File(tmp.getRoot(), "scene"));
		L2DAnimeDoc doc = L2DAnimeDoc.createEmpty(app);
		project.addDoc(doc);
		project.setCurrentDoc(doc);
		// The project and its current document are set before the download, so the new track goes
		// into this document's scene.
		app.setProject(project);

		// the frame's library panel (not docked anywhere) is filled by its loader thread
		Field field = AnimeAppFrame.class.getDeclaredField("onlineLibrary");
		// The panel is held in a private field of the frame, so it is read by reflection.
		field.setAccessible(true);
		final LibraryOnlinePanel panel = (LibraryOnlinePanel) field.get(frame);
		// Polls at most 100 times at 100 ms, about 10 s, and stops as soon as the loader thread
		// has put a card on the page.
		for (int i = 0; i < 100 && panel.view.pagePanel.getComponentCount() == 0; i++) {
			Thread.sleep(100);
		}
		assertEquals(1, panel.view.pagePanel.getComponentCount());
		final DetailPanel card = (DetailPanel) panel.view.pagePanel.getComponent(0);
		assertEquals("Hiyori", card.entry.name);

		Runnable download = new Runnable() {
			public void run() {
				card.downloadButton.doClick();
			}
		};
		// invokeAndWait runs the click on the event thread and returns only after it has finished,
		// so the assertions below see its result.
		SwingUtilities.invokeAndWait(download);
		IMvTrack[] tracks = doc.getScene().getRootTrack().getChildren();
		assertEquals(1, tracks.length);
		MvTrack_Live2DModel track = (MvTrack_Live2DModel) tracks[0];
		// An equal part count shows that the track's model was read from the uploaded file and not
		// built blank.
		assertEquals(model.getPartsDataArray().length, track.getModel().getPartsDataArray().length);
		IResourceRef[] refs = project.getResources().getAllResourceRefs();
		assertEquals(1, refs.length);
		assertSame(refs[0], track.getResource());
		assertTrue(refs[0] instanceof Res_Library_Model2);

		// the second time the project's library model is reused
		SwingUtilities.invokeAndWait(download);
		// The second click adds a second track but no new resource reference; both tracks share
		// the first reference.
		tracks = doc.getScene().getRootTrack().getChildren();
		assertEquals(2, tracks.length);
		assertEquals(1, project.getResources().getAllResourceRefs().length);
		assertSame(refs[0], ((MvTrack_Live2DModel) tracks[1]).getResource());
	}
}
