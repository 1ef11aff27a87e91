/*
 * Exercises the library client over HTTP against a LibraryServer run inside the test. Each test
 * gets a fresh server holding one user, alice, and the server's address is given to the client
 * through a system property. The tests log in through LoginController, rename the user, check
 * sessions, upload a model, then list, download and count it. The server has to be started and the
 * property set before any request sends, which the @Before method does; @After stops the server
 * and clears the property so a later test cannot reach a closed port.
 */
package jp.telvifen.cubism.net.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import jp.telvifen.cubism.net.app.base.HttpPostRequest;
import jp.telvifen.cubism.net.app.change.ChangeUserRequest;
import jp.telvifen.cubism.net.app.common.DownloadCountRequest;
import jp.telvifen.cubism.net.app.get.LibraryData;
import jp.telvifen.cubism.net.app.get.LibraryFetcher;
import jp.telvifen.cubism.net.app.get.ResultItem;
import jp.telvifen.cubism.net.app.get.UserSession;
import jp.telvifen.cubism.net.app.login.CredentialStore;
import jp.telvifen.cubism.net.app.login.LoginController;
import jp.telvifen.cubism.net.app.upload.ModelUploader;
import libraryserver.LibraryServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The library client against the library stand-in, started on a free port of this machine. */
public class LibraryClientTest {

	/**
	 * Each test gets its own folder for the server's storage and the uploaded files, and the
	 * folder is deleted after the test.
	 */
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	LibraryServer server;

	@Before
	public void startServer() throws Exception {
		server = new LibraryServer(tmp.newFolder("server"));
		server.addUser("alice", "secret", "Alice");
		// Port 0 lets the server take any free port, and getPort then reports the port actually
		// bound.
		server.start(0);
		// The URL is built from the bound port, so every request in the test goes to this server.
		System.setProperty(HttpPostRequest.SERVER_PROPERTY, "http://localhost:" + server.getPort());
	}

	@After
	public void stopServer() {
		server.stop();
		System.clearProperty(HttpPostRequest.SERVER_PROPERTY);
	}

	/**
	 * Logs alice in with the given password and checks that login() returns true exactly when the
	 * password is "secret", the one registered in startServer. It returns the store so the caller
	 * can read the session id and user name kept there.
	 */
	private CredentialStore login(String password) {
		CredentialStore store = new CredentialStore();
		store.setLoginId("alice");
		store.setPassword(password);
		assertEquals(password.equals("secret"), new LoginController(store).login());
		return store;
	}

	@Test
	public void loginKeepsTheSessionAndAWrongPasswordIsRefused() throws Exception {
		CredentialStore store = login("secret");
		assertEquals("Alice", store.getUserName());

		// With a wrong password, login returns false (checked inside login) and the store is left
		// without a session id.
		CredentialStore wrong = login("guess");
		assertNull(wrong.getSessionId());

		// Renames the user under the valid session. A separate UserSession fetched with the same
		// id must then see "Alicia", which shows the name was stored on the server and not only in
		// the request.
		ChangeUserRequest change = new ChangeUserRequest();
		change.setSession(store.getSessionId());
		change.setUserName("Alicia");
		change.send();
		assertTrue(change.isSuccess());
		UserSession session = new UserSession();
		session.setSessionId(store.getSessionId());
		session.fetch();
		assertTrue(session.isLoggedIn());
		assertEquals("Alicia", session.getUserName());

		// An id the server never issued does not count as a logged-in session.
		UserSession stale = new UserSession();
		stale.setSessionId("no-such-session");
		stale.fetch();
		assertFalse(stale.isLoggedIn());
	}

	@Test
	public void anUploadedModelIsListedDownloadedAndCounted() throws Exception {
		CredentialStore store = login("secret");
		// The model and GIF contents are compared byte for byte after download, so any change on
		// the way fails the test.
		File model = tmp.newFile("hiyori.cmox");
		Files.write(model.toPath(), "<model/>".getBytes("UTF-8"));
		File gif = tmp.newFile("hiyori.gif");
		Files.write(gif.toPath(), new byte[] { 'G', 'I', 'F', '8', '9', 'a' });
		File thumb = tmp.newFile("hiyori.png");
		Files.write(thumb.toPath(), new byte[] { 1, 2, 3 });

		// upload returns non-null when accepted and null when refused, as the two asserts use it;
		// the last argument is passed as null.
		assertNotNull(ModelUploader.upload(store.getSessionId(), "Hiyori", "a girl", "character", "girl",
				model, gif, thumb, null));
		assertNull("no upload without a session",
				ModelUploader.upload("stale", "Other", "x", "character", "", model, gif, thumb, null));

		// "hiyo" is part of the uploaded name and matches exactly one entry, so the upload refused
		// under "Other" is not listed.
		LibraryData page = LibraryFetcher.fetchInDefaultOrder("hiyo", "", 1);
		assertEquals(1, page.getPagerInfo().getTotalEntries());
		ResultItem item = page.getItemList().nextItem();
		assertEquals("Hiyori", item.getName());
		assertEquals("a girl", item.getDescription());
		// The item's URIs point at the server's copies, and reading them back must give the bytes
		// written above.
		try (InputStream in = new URL(item.getModelUri()).openStream()) {
			assertArrayEquals(Files.readAllBytes(model.toPath()), in.readAllBytes());
		}
		try (InputStream in = new URL(item.getAnimeUri()).openStream()) {
			assertArrayEquals(Files.readAllBytes(gif.toPath()), in.readAllBytes());
		}
		// A query that matches nothing reports zero total entries instead of failing.
		assertEquals(0, LibraryFetcher.fetchInDefaultOrder("nobody", "", 1).getPagerInfo().getTotalEntries());

		// Counts a download of the listed item by its object id; the request must report success
		// for an id the server knows.
		DownloadCountRequest count = new DownloadCountRequest();
		count.setOid(item.getObjId());
		count.send();
		assertTrue(count.isSuccess());
	}
}
