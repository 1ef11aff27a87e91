/*
 * Before each test, logs in to a local LibraryServer and uploads two items, "Older" then "Newer",
 * whose model files hold only their title bytes. The test drives the panel's view directly: it
 * sets keyword and sort index, loads page 1 and reads the cards from pagePanel. Clicking the
 * second card's download button must pass that card's item to the listener. Under sort index 1, a
 * reload must then put that item first.
 */
package jp.telvifen.cubism.ui.libraryOnline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import javax.swing.SwingUtilities;

import jp.telvifen.cubism.net.app.base.HttpPostRequest;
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

/** The online library panel lists a page from the library stand-in; a download button picks an item. */
public class LibraryOnlinePanelTest {

	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	LibraryServer server;

	@Before
	public void startServer() throws Exception {
		server = new LibraryServer(tmp.newFolder("server"));
		server.addUser("alice", "secret", "Alice");
		server.start(0);
		System.setProperty(HttpPostRequest.SERVER_PROPERTY, "http://localhost:" + server.getPort());
		CredentialStore store = new CredentialStore();
		store.setLoginId("alice");
		store.setPassword("secret");
		// Uploads need the session id that this login stores.
		assertTrue(new LoginController(store).login());
		for (String title : new String[] { "Older", "Newer" }) {
			File model = tmp.newFile(title + ".cmox");
			Files.write(model.toPath(), title.getBytes("UTF-8"));
			File gif = tmp.newFile(title + ".gif");
			Files.write(gif.toPath(), new byte[] { 'G', 'I', 'F', '8', '9', 'a' });
			assertNotNull(ModelUploader.upload(store.getSessionId(), title, "d", "character", "t", model, gif,
					gif, null));
			// Keeps the two upload times apart, which the newest-first order at sort index 0
			// relies on.
			Thread.sleep(5);
		}
	}

	@After
	public void stopServer() {
		server.stop();
		System.clearProperty(HttpPostRequest.SERVER_PROPERTY);
	}

	@Test
	public void listsAPageAndTheDownloadButtonPicksAndCountsTheItem() throws Exception {
		LibraryOnlinePanel panel = new LibraryOnlinePanel(false);
		final ResultItem[] picked = new ResultItem[1];
		panel.addLibraryListener(new LibraryListener() {
			public void onLibraryEvent(LibraryInfoEvent e) {
				picked[0] = e.getInfo();
			}

			public void onRefresh() {
			}
		});
		final LibraryOnlineView view = panel.view;
		// The search fields are set directly instead of through the view's controls, and
		// loadData(1) then loads the first page with them.
		view.keyword = "";
		view.sortIndex = 0;
		view.loadData(1);
		// Both uploads count as entries, and both fit on the first page.
		assertEquals(2, panel.libraryData.getPagerInfo().getTotalEntries());
		assertEquals(2, view.pagePanel.getComponentCount());
		assertEquals("Newer", ((DetailPanel) view.pagePanel.getComponent(0)).entry.name);

		// most downloaded first: a download of the second card puts it ahead
		view.sortIndex = 1;
		view.loadData(1);
		// The card at index 1 is the one not yet on top; its download should move it ahead.
		final DetailPanel second = (DetailPanel) view.pagePanel.getComponent(1);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				second.downloadButton.doClick();
			}
		});
		// The click reports the card's item to every registered listener through a
		// LibraryInfoEvent.
		assertEquals(second.entry.name, picked[0].getName());
		view.loadData(1);
		// Reloading the same page under the same sort shows the new order.
		assertEquals(second.entry.name, ((DetailPanel) view.pagePanel.getComponent(0)).entry.name);
	}
}
