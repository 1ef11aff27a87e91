/*
 * Uploads a saved default model to a local LibraryServer, with a bare GIF header standing in as
 * its images, then fetches the first listed item. LibraryInfo2 downloads that item into a
 * temporary cache folder. The data file must match the uploaded file byte for byte and open as a
 * Model with the same part and parameter counts. LibraryInfo2.load must return null for the item's
 * folder before the download and matching info after it.
 */
package jp.telvifen.cubism.ui.libraryOnline;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.ModelFactory;
import jp.telvifen.cubism.net.app.base.HttpPostRequest;
import jp.telvifen.cubism.net.app.get.LibraryFetcher;
import jp.telvifen.cubism.net.app.get.ResultItem;
import jp.telvifen.cubism.net.app.login.CredentialStore;
import jp.telvifen.cubism.net.app.login.LoginController;
import jp.telvifen.cubism.net.app.upload.ModelUploader;
import libraryserver.LibraryServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A library item is downloaded into the cache folder, opens as a model (read as the modeler's open
 * command reads a file) and is found there again by its id.
 */
public class LibraryInfo2DownloadTest {

	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	LibraryServer server;

	@Before
	public void startServer() throws Exception {
		server = new LibraryServer(tmp.newFolder("server"));
		server.addUser("alice", "secret", "Alice");
		server.start(0);
		// The server was started on port 0, so the address is built from getPort, the port it
		// actually took.
		System.setProperty(HttpPostRequest.SERVER_PROPERTY, "http://localhost:" + server.getPort());
	}

	@After
	public void stopServer() {
		server.stop();
		System.clearProperty(HttpPostRequest.SERVER_PROPERTY);
	}

	@Test
	public void anItemIsDownloadedIntoTheCacheOpenedAndLoadedBack() throws Exception {
		CredentialStore store = new CredentialStore();
		store.setLoginId("alice");
		store.setPassword("secret");
		assertTrue(new LoginController(store).login());
		Model uploaded = ModelFactory.createDefaultModel();
		File model = tmp.newFile("hiyori.cmox");
		uploaded.save(model);
		File gif = tmp.newFile("hiyori.gif");
		// Only a GIF header with no image data; it is uploaded for both image arguments.
		Files.write(gif.toPath(), new byte[] { 'G', 'I', 'F', '8', '9', 'a' });
		assertNotNull(ModelUploader.upload(store.getSessionId(), "Hiyori", "d", "character", "t", model, gif, gif, null));
		// Only one item was uploaded, so the first item of the fetched list is that one.
		ResultItem item = LibraryFetcher.fetch().getItemList().nextItem();

		File cache = tmp.newFolder("cache");
		File dir = LibraryInfo2.libraryDir(cache, item.getLibId());
		// The cache folder is new, so nothing is stored for this id yet and load returns null.
		assertNull(LibraryInfo2.load(dir));
		LibraryInfo2 info = new LibraryInfo2(item);
		assertEquals(LibraryKind.MODEL, info.getState());
		info.download(cache, null);

		// Byte equality shows that the download wrote the uploaded file unchanged.
		assertArrayEquals(Files.readAllBytes(model.toPath()), Files.readAllBytes(info.getDataFile().toPath()));
		Model opened = Model.load(info.getDataFile());
		assertEquals(uploaded.getPartsDataArray().length, opened.getPartsDataArray().length);
		assertEquals(uploaded.getParamDefSet().getDefs().length, opened.getParamDefSet().getDefs().length);
		// Reads the info back from the item's folder alone, showing that the download saved it
		// there.
		LibraryInfo2 cached = LibraryInfo2.load(dir);
		assertEquals("Hiyori", cached.getName());
		assertEquals(info.getDataFile(), cached.getDataFile());
		assertEquals(LibraryKind.MODEL, cached.getState());
	}
}
