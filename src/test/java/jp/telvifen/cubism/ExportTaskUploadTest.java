/*
 * Checks the modeler's upload end to end against a LibraryServer kept in a temporary folder. A
 * login through LoginController gives the CredentialStore a session, the default model is saved as
 * a .cmox archive with a GIF and a JPEG thumbnail, and ModelUploadTask sends them from its own
 * thread. The test then lists the library by the model's name and fetches each stored file back to
 * compare bytes. startServer and stopServer bracket every test, setting and then clearing the
 * server system property.
 */
package jp.telvifen.cubism;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import jp.lanlanex.framework.progress.Progress;
import jp.lanlanex.graphics.UtImage;
import jp.lanlanex.graphics.gif.GifReader;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.ModelFactory;
import jp.lanlanex.xml.serialize.XmlSerializer;
import jp.telvifen.cubism.net.app.base.HttpPostRequest;
import jp.telvifen.cubism.net.app.get.LibraryData;
import jp.telvifen.cubism.net.app.get.LibraryFetcher;
import jp.telvifen.cubism.net.app.get.ResultItem;
import jp.telvifen.cubism.net.app.login.CredentialStore;
import jp.telvifen.cubism.net.app.login.LoginController;
import jp.telvifen.cubism.ui.gifanime.AnimeEditor;
import libraryserver.LibraryServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The modeler's upload: the current model written as .cmox and its GIF thumbnail (what the upload
 * command hands to ModelUploadTask) reach the library stand-in and are listed; the login's session is
 * dropped after the upload.
 */
public class ExportTaskUploadTest {

	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	LibraryServer server;

	@Before
	public void startServer() throws Exception {
		server = new LibraryServer(tmp.newFolder("server"));
		server.addUser("alice", "secret", "Alice");
		// The address is built from getPort() after start, not from the argument passed here.
		server.start(0);
		System.setProperty(HttpPostRequest.SERVER_PROPERTY, "http://localhost:" + server.getPort());
	}

	@After
	public void stopServer() {
		server.stop();
		// Cleared so that no later test is pointed at a stopped server.
		System.clearProperty(HttpPostRequest.SERVER_PROPERTY);
	}

	/**
	 * Reads the whole response of a GET on uri; try-with-resources closes the stream.
	 */
	static byte[] fetch(String uri) throws Exception {
		try (InputStream in = new URL(uri).openStream()) {
			return in.readAllBytes();
		}
	}

	@Test
	public void theModelAndItsGifThumbnailAreUploadedAndListed() throws Exception {
		CredentialStore store = new CredentialStore();
		store.setLoginId("alice");
		store.setPassword("secret");
		// The upload runs under the session this login stores; the test later checks that the
		// store holds none.
		assertTrue(new LoginController(store).login());

		// as CubismController.uploadModel and the upload dialog's GIF thumbnail make them
		Model model = ModelFactory.createDefaultModel();
		File modelFile = tmp.newFile("hiyori.cmox");
		XmlSerializer.saveFileArchive(modelFile, model, true);
		File gif = tmp.newFile("thumb.gif");
		assertTrue(new AnimeEditor(model, model.getCanvas(), 140).exportGif(gif));
		File jpg = tmp.newFile("tmp.jpg");
		// A blank 140 x 140 image serves as the JPEG thumbnail; its bytes must come back unchanged
		// from the thumb URI.
		UtImage.writeImage(new BufferedImage(140, 140, BufferedImage.TYPE_INT_RGB), jpg, 1f, true, null);

		final ModelUploadTask task = new ModelUploadTask(null, store, "Hiyori", "a girl", "character", "girl", modelFile,
				gif, jpg, null);
		Thread upload = new Thread(new Runnable() {
			public void run() {
				task.execute(Progress.nullToNullProgressHandler(null));
			}
		});
		upload.start();
		// the task ends with a message box: close it
		for (int i = 0; i < 300 && upload.isAlive(); i++) {
			Thread.sleep(100);
			for (Window w : Window.getWindows()) {
				if (w.isShowing()) {
					w.dispose();
				}
			}
		}
		// Bounded wait in case the thread is still finishing after the polling ends.
		upload.join(5000);
		assertNull("the session is dropped after the upload", store.getSessionId());

		// A single matching entry shows that the upload was stored once under its name.
		LibraryData page = LibraryFetcher.fetchInDefaultOrder("Hiyori", "", 1);
		assertEquals(1, page.getPagerInfo().getTotalEntries());
		ResultItem item = page.getItemList().nextItem();
		assertEquals("a girl", item.getDescription());
		assertEquals("character", item.getCategory());
		assertArrayEquals(Files.readAllBytes(modelFile.toPath()), fetch(item.getModelUri()));
		assertArrayEquals(Files.readAllBytes(jpg.toPath()), fetch(item.getThumbUri()));
		File gifBack = new File(tmp.getRoot(), "back.gif");
		Files.write(gifBack.toPath(), fetch(item.getAnimeUri()));
		// The GIF is first decoded to at least one frame, then compared byte for byte with what
		// was sent.
		assertTrue(GifReader.read(gifBack).length > 0);
		assertArrayEquals(Files.readAllBytes(gif.toPath()), Files.readAllBytes(gifBack.toPath()));
	}
}
