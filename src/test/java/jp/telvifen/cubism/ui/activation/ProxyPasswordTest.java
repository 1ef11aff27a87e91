/*
 * Drives the licence key dialog on a real display. A separate thread shows the modal key dialog,
 * await polls the open windows until an expected dialog appears, and proxyButton finds the proxy
 * button inside it. All Swing actions run on the event thread through invokeLater or
 * invokeAndWait. The test fills in and confirms the proxy dialog, opens it again and reads the
 * password back, then cancels both dialogs so the showing thread ends and can be joined.
 */
package jp.telvifen.cubism.ui.activation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The licence key dialog's proxy button: after an OK in the proxy dialog the button opens it again,
 * showing the password as it was typed (NativeProxy keeps it encoded). Needs a display (xvfb).
 */
public class ProxyPasswordTest {

	/**
	 * Polls every 100 ms, up to 100 times (about 10 seconds), for a showing window of the given
	 * type that is not `not`. It returns null on timeout.
	 */
	static Window await(Class<?> type, Window not) throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows()) {
				if (type.isInstance(w) && w.isShowing() && w != not) {
					return w;
				}
			}
			Thread.sleep(100);
		}
		return null;
	}

	/**
	 * Searches depth first for the JButton that has a listener whose class name starts with
	 * LicenseKeyDialog's name plus "$", that is, a listener class nested in that dialog. It
	 * returns null if no such button is found.
	 */
	static JButton proxyButton(Container c) {
		for (Component k : c.getComponents()) {
			if (k instanceof JButton) {
				for (ActionListener l : ((JButton) k).getActionListeners()) {
					if (l.getClass().getName().startsWith(LicenseKeyDialog.class.getName() + "$")) {
						return (JButton) k;
					}
				}
			}
			JButton b = k instanceof Container ? proxyButton((Container) k) : null;
			if (b != null) {
				return b;
			}
		}
		return null;
	}

	@Test(timeout = 60000)
	public void storedPasswordComesBackAndTheDialogOpensAgain() throws Exception {
		// showInput blocks until the dialog closes, so it runs on its own thread while the test
		// thread waits for the window.
		Thread keyDialog = new Thread(() -> new LicenseKeyInput(MessageKind.TERM_EXPIRED).showInput(null));
		keyDialog.start();
		LicenseKeyDialog key = (LicenseKeyDialog) await(LicenseKeyDialog.class, null);
		JButton proxy = proxyButton(key);
		// invokeLater rather than invokeAndWait, because the click opens a modal dialog and the
		// call would not return until that dialog closed.
		SwingUtilities.invokeLater(proxy::doClick);
		ProxySettingsDialog first = (ProxySettingsDialog) await(ProxySettingsDialog.class, null);
		SwingUtilities.invokeAndWait(() -> {
			if (!first.useProxyBox.isSelected()) {
				first.useProxyBox.doClick();
			}
			first.hostField.setText("localhost");
			first.portField.setText("3128");
			first.userField.setText("bob");
			first.passwordField.setText("secret1");
			first.confirm();
		});
		SwingUtilities.invokeLater(proxy::doClick);
		// Passing first excludes the first dialog in case it is still listed as showing, so only a
		// newly opened dialog is returned.
		ProxySettingsDialog again = (ProxySettingsDialog) await(ProxySettingsDialog.class, first);
		try {
			assertNotNull("the proxy dialog did not open again", again);
			assertEquals("secret1", new String(again.passwordField.getPassword()));
		} finally {
			if (again != null) {
				SwingUtilities.invokeAndWait(again::cancel);
			}
			SwingUtilities.invokeAndWait(key::cancel);
			keyDialog.join();
		}
	}
}
