package jp.telvifen.cubism;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import jp.lanlanex.filechooser.FileChooserUtil;

/**
 * For tests of commands that open a modal window: waits (on its own thread) for the first window
 * that shows up after this is made and matches, and answers it on the event thread, as a user would.
 */
public class WindowAnswer extends Thread {
	final List<Window> before = Arrays.asList(Window.getWindows());
	final Predicate<Window> match;
	final Consumer<Window> answer;
	volatile Window seen;

	public WindowAnswer(Predicate<Window> match, Consumer<Window> answer) {
		this.match = match;
		this.answer = answer;
		setDaemon(true);
		start();
	}

	/** Chooses file in the shared file chooser of the next open or save command. */
	public static WindowAnswer chooseFile(final File file) {
		final JFileChooser chooser = FileChooserUtil.getSharedChooser();
		return new WindowAnswer(w -> SwingUtilities.isDescendingFrom(chooser, w), w -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
	}

	/** Gives option (JOptionPane.CANCEL_OPTION ...) as the answer to the next message box. */
	public static WindowAnswer answerOption(final int option) {
		return new WindowAnswer(w -> find(w) != null, w -> find(w).setValue(Integer.valueOf(option)));
	}

	/** Closes the next window of the class named simpleName. */
	public static WindowAnswer close(final String simpleName) {
		return new WindowAnswer(w -> w.getClass().getSimpleName().equals(simpleName), w -> w.setVisible(false));
	}

	static JOptionPane find(Container c) {
		for (Component k : c.getComponents()) {
			if (k instanceof JOptionPane) {
				return (JOptionPane) k;
			}
			if (k instanceof Container && find((Container) k) != null) {
				return find((Container) k);
			}
		}
		return null;
	}

	public void run() {
		long end = System.currentTimeMillis() + 20000;
		while (seen == null && System.currentTimeMillis() < end) {
			for (final Window w : Window.getWindows()) {
				if (w.isShowing() && !before.contains(w) && match.test(w)) {
					seen = w;
					SwingUtilities.invokeLater(() -> answer.accept(w));
					return;
				}
			}
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** Stops waiting (the command has returned): the window answered, or null if none showed up. */
	public Window stopWaiting() throws InterruptedException {
		interrupt();
		join();
		return seen;
	}
}
