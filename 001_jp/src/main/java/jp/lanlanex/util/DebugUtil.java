/*
 * Static debugging helpers that share class-level state set up once by the static initializers. At
 * class load it searches candidate folders for workspace.txt and turns its lines into source
 * folders. openInEditor maps a class name to a .java file in those folders and asks a local HTTP
 * editor service to open it. waitForSource retries that call, and inspectAsync starts the chain
 * from a GUI object through resolveOwner. Mode flags come from system properties and can be
 * changed later through setters. dumpStackOnce and the print-once helpers remember what they
 * printed in static maps for the life of the class.
 */
package jp.lanlanex.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import a.CoreStrings;
import jp.lanlanex.framework.debug.PropertyViewer;

/**
 * Debugging utilities.
 */
public class DebugUtil {
	static {
		if (DebugUtil.debugEnabled) {
			System.out.println(" < DEBUG : jp.lanlanex.util.UtDebug > ");
		}
	}

	/**
	 * port of the local editor service used by openInEditor
	 */
	static private int port = 1975;

	/**
	 * Candidate folders are checked in this order, and the first one holding workspace.txt wins.
	 * Relative entries resolve against the working directory.
	 */
	static private String[] debugPropertyPaths = { "../cn_lib_core/debug_property", "../../cn_lib_core/debug_property", "c:/dev/Platform/Java/debug_property",
			"c:/debug_property" };

	/**
	 * Stays null when no candidate folder holds workspace.txt, and workspaceFound records whether
	 * it was set.
	 */
	static private String workspaceFile;

	static private boolean workspaceFound;

	/**
	 * source folders read from workspace.txt
	 */
	static String[] sourceDirs = {};

	/**
	 * classes in these packages are treated as library components
	 */
	static String[] systemPackagePrefixes = { "java.", "javax.", "com.sun." };

	/**
	 * stacks already dumped by dumpStackOnce, keyed by top frame and depth
	 */
	static HashMap dumpedStacks = new HashMap();

	/**
	 * Next id handed out by dumpStackOnce, starting at 0.
	 */
	static int dumpCount = 0;

	static HashMap valueMap = new HashMap();

	static {
		for (int i = 0; i < debugPropertyPaths.length; ++i) {
			String fn = debugPropertyPaths[i] + "/" + "workspace.txt";
			if (new File(fn).exists()) {
				workspaceFile = fn;
				break;
			}
		}
		if (workspaceFile == null) {
			workspaceFound = false;
		} else {
			workspaceFound = true;
			File f = new File(workspaceFile);
			String wkspDir = null;
			try {
				// %WORKSPACE% expands to the canonical path of the working directory's parent. If
				// canonicalizing fails, the absolute form of that path is used instead.
				wkspDir = new File("../").getCanonicalPath();
			} catch (IOException ex) {
				ex.printStackTrace();
				wkspDir = new File("../").getAbsolutePath();
			}
			;
			if (f.exists()) {
				try {
					ArrayList paths = new ArrayList();
					// The file is read as Shift-JIS. Every trimmed line becomes a source folder
					// unless it is blank or starts with '#', and trimming also removes the '\r' of
					// CRLF line endings. If reading fails, sourceDirs stays empty.
					String txt = FileUtil.readText(f, "Shift-JIS");
					String[] lines = txt.split("\n");
					for (int i = 0; i < lines.length; ++i) {
						String s = PathTemplate.replace(lines[i].trim(),
								"%WORKSPACE%", wkspDir);
						if (s.length() != 0 && !s.startsWith("#")) {
							paths.add(s);
						}
					}
					sourceDirs = (String[]) paths.toArray(new String[0]);
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
		}
	}

	static private boolean preMode;

	static private boolean alphaMode;

	static private boolean profileMode;

	static {
		// A mode is on whenever its system property exists, whatever its value, so an empty
		// -DPRE_MODE= still enables it.
		preMode = System.getProperty("PRE_MODE") != null;
		alphaMode = System.getProperty("ALPHA_MODE") != null;
		profileMode = System.getProperty("PROFILE_MODE") != null;
	}

	/**
	 * Keys are the exact formatted messages. The shown code only adds entries, so each distinct
	 * text prints once per run.
	 */
	static HashMap printErrOnceKeys = new HashMap();

	static HashMap printOnceKeys = new HashMap();

	/**
	 * developer mode flag; debugPrint writes to System.err while it is set
	 */
	static boolean developerMode = false;

	static {
		// This block runs after the field initializer above, so the system property overrides the
		// false default.
		developerMode = System.getProperty("DEVELOPER_MODE") != null;
	}

	static ArrayList pendingItems = new ArrayList();

	static long lastStamp = -1;

	static final Object lock = new Object();

	/**
	 * Prints a stack trace only the first time it is seen; repeats print
	 * only their id when countRepeat is set.
	 */
	public static void dumpStackOnce(Throwable e, boolean countRepeat) {
		// The identity of a trace is its top frame's text joined with the trace depth:
		// "Foo.run(Foo.java:12)" and 7 give "Foo.run(Foo.java:12)7". Different traces that share
		// both count as one. The trace must contain at least one frame.
		StackTraceElement[] stackElements = e.getStackTrace();
		String alias = stackElements[0].toString() + stackElements.length;
		Integer dumpId = (Integer) dumpedStacks.get(alias);
		if (dumpId == null) {
			// A first occurrence gets the next id and a full print. Later occurrences print only
			// "<id>", and only when countRepeat is set.
			dumpId = Integer.valueOf(dumpCount++);
			dumpedStacks.put(alias, dumpId);
			System.err.printf("\n-- dump stack once <%d>\t--\t\t\t@@UtDebug%s\n", dumpId, "");
			e.printStackTrace();
		} else {
			if (countRepeat) {
				System.err.printf("<%d>", dumpId);
			}
		}
	}

	/**
	 * @return Returns the preMode.
	 */
	public static boolean isPreMode() {
		return preMode;
	}

	/**
	 * PRE_MODE
	 * 
	 * @param preMode
	 *            The preMode to set.
	 */
	public static void setPreMode(boolean preMode) {
		DebugUtil.preMode = preMode;
	}

	public static boolean isAlphaMode() {
		return DebugUtil.alphaMode;
	}

	public static void setAlphaMode(boolean alphaMode) {
		DebugUtil.alphaMode = alphaMode;
	}

	static private boolean debugEnabled = false;

	public static boolean hasWorkspace() {
		return workspaceFound;
	}

	public static void inspectAsync(Object o) {
		Thread thread = new InspectThread(o);
		thread.start();
	}

	/**
	 * Inspects the first non-library component related to owner and waits for its class's source
	 * to open. If resolveOwner returns null, the method ends without doing anything.
	 */
	static void inspectObject(final Object owner) {
		Object inspectObj = resolveOwner(owner);
		if (inspectObj == null) {
			return;
		}
		String fn = inspectObj.getClass().getName();
		waitForSource(fn);
	}

	/**
	 * Tries for up to 60 seconds to open the source of the class, showing
	 * a message dialog while waiting.
	 */
	public static void waitForSource(String fqn) {
		JDialog d = null;
		try {
			boolean shown = true;
			// Up to 60 tries, one second apart, and the first success ends the loop. The dialog
			// appears only after the first failure, so a success on the first try shows nothing.
			for (int i = 0; i < 60; ++i) {
				if (openInEditor(fqn)) {
					break;
				}
				if (shown) {
					d = new JDialog();
					Container contentPanel = d.getContentPane();
					{
						JLabel msgLabel = new JLabel(CoreStrings.lookup("CORE-0277"));
						JPanel centeringPanel = new JPanel();
						centeringPanel.add(msgLabel);
						contentPanel.add(centeringPanel);
					}
					d.pack();
					GuiUtils.centerOnScreen(d);
					d.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
					d.setVisible(true);
					shown = false;
				}
				// An interrupt is swallowed and only shortens one wait; the loop keeps going until
				// a success or the last try.
				try {
					Thread.sleep(1000);
				}
				catch (InterruptedException e) {
				} // ok
			}
		} finally {
			// Running this in finally disposes the dialog whether the loop succeeds, runs out of
			// tries or throws.
			if (d != null && d.isVisible()) {
				d.dispose();
			}
		}
	}

	/**
	 * Returns the first component that is not a library component: the
	 * component itself, then its parents, then its children.
	 */
	static public Object resolveOwner(Object owner) {
		// A non-Component is returned unchanged. For a Component, the component itself and then
		// each ancestor up to the root are tested in turn, and the first one whose class is
		// outside the library prefixes is returned.
		if (owner instanceof Component) {
			Component comp = (Component) owner;
			if (!DebugUtil.isLibraryComponent(comp)) {
				return comp;
			}
			Component c = comp;
			while (true) {
				Component cparent = c.getParent();
				if (cparent == null) {
					break;
				}
				c = cparent;
				if (!DebugUtil.isLibraryComponent(c)) {
					return c;
				}
			}
			// Reached only when comp and all its ancestors are library classes. The first user
			// component found among its descendants is used, and otherwise the original owner is
			// returned.
			if (comp instanceof Container) {
				Component found = findUserComponent((Container) comp);
				if (found != null) {
					return found;
				}
			}
			return owner;
		}
		return owner;
	}

	/**
	 * Preorder depth-first search: each child is tested before its own descendants and before
	 * later siblings.
	 */
	static Component findUserComponent(Container parent) {
		Component[] subComponents = parent.getComponents();
		for (int i = 0; i < subComponents.length; ++i) {
			if (!DebugUtil.isLibraryComponent(subComponents[i])) {
				return subComponents[i];
			}
			if (subComponents[i] instanceof Container) {
				Component result = findUserComponent((Container) subComponents[i]);
				if (result != null) {
					return result;
				}
			}
		}
		return null;
	}

	/**
	 * Only the runtime class name is tested. javax.swing.JButton counts as a library component,
	 * but a subclass of it in jp.lanlanex does not.
	 */
	public static boolean isLibraryComponent(Component owner) {
		String classStr = owner.getClass().getName();
		for (int i = 0; i < systemPackagePrefixes.length; ++i) {
			String prefix = systemPackagePrefixes[i];
			if (classStr.startsWith(prefix)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Folders are tried in array order, and the first match wins. A missing folder is reported on
	 * System.err and skipped.
	 */
	static File findSourceFile(String[] dirs, String fqn) {
		for (int i = 0; i < dirs.length; ++i) {
			File d = new File(dirs[i]);
			if (!d.exists()) {
				System.err.println("dir not found : " + d);
				continue;
			}
			File result = findFileUnder(d, fqn);
			if (result != null) {
				return result;
			}
		}
		return null;
	}

	/**
	 * Resolves a "/"-separated relative path below the given directory.
	 */
	static File findFileUnder(File parent, String fqn) {
		// Splits at the first '/': "jp/x/A.java" matches a child named "jp" and recurses with
		// "x/A.java". The last segment may match either a file or a folder. A '/' at index 0 is
		// not a split point, so such a string is compared whole against a single name.
		String tail = fqn;
		String remails = null;
		int i = tail.indexOf("/");
		if (i > 0) {
			tail = fqn.substring(0, i);
			remails = fqn.substring(i + 1);
		}
		// listFiles returns null when parent is not a readable directory, and this branch then
		// yields null.
		File[] element = parent.listFiles();
		if (element == null) {
			return null;
		}
		for (int j = 0; j < element.length; ++j) {
			if (!element[j].getName().equals(tail)) {
				continue;
			}
			if (remails == null) {
				return element[j];
			}
			if (element[j].isDirectory()) {
				File result = findFileUnder(element[j], remails);
				if (result != null) {
					return result;
				}
			}
		}
		return null;
	}

	/**
	 * Asks the local editor service to open the source file of the class.
	 */
	public static boolean openInEditor(String fqn) {
		try {
			if (!hasWorkspace()) {
				return false;
			}
			{
				// Nested class names such as "a.b.Outer$Inner" are cut back to "a.b.Outer", the
				// class whose .java file holds them.
				int i = fqn.lastIndexOf('$');
				if (i >= 0) {
					fqn = fqn.substring(0, i);
				}
			}
			String fn = fqn.replaceAll("\\.", "/");
			final String fullPath = fn + ".java";
			File src = findSourceFile(sourceDirs, fullPath);
			if (src == null) {
				System.out.println("can't find src : " + fullPath);
				return false;
			}
			String absolutePath = src.getAbsolutePath();
			// The absolute path is URL-encoded as UTF-8 and sent as the "open" query value to the
			// editor service on localhost at the port field.
			String requestStr = "http://localhost:" + port + "/?open="
				+ URLEncoder.encode(absolutePath, "UTF-8");
			if (debugEnabled) {
				System.out.println(requestStr + "");
			}
			URL request = new URL(requestStr);
			InputStream responseStream = request.openStream();
			BufferedReader reader = new BufferedReader(new InputStreamReader(
				responseStream));
			try {
				String result = reader.readLine();
				// Success means the first response line equals "OK" after trimming. With no line
				// at all, the call on result fails, the reader is still closed, and the catch
				// below makes the method return false.
				if (result.trim().equals("OK")) {
					return true;
				}
				System.err.println("result : " + result);
			} finally {
				reader.close();
			}
		} catch (Exception e) {
			System.err.println(e.getMessage() + "");
		}
		return false;
	}

	static public void showPropertyViewer(Object gui) {
		// The existing viewer from getInstance is reused. Only when getInstance returns null is a
		// new frame built with a fresh viewer and shown before the properties are displayed.
		PropertyViewer viewer = PropertyViewer.getInstance();
		if (viewer == null) {
			JFrame propFrame = GuiUtils.createFrame("jp.lanlanex.util.UtDebug",
				"PropertyViewer", 300, 400, false);
			Container contentPanel = propFrame.getContentPane();
			{
				viewer = new PropertyViewer();
				contentPanel.add(viewer);
			}
			propFrame.setVisible(true);
		}
		viewer.showProperties(gui);
	}

	/**
	 * Prints a formatted message to System.out only once.
	 */
	public static boolean printOnce(String format, Object... values) {
		// The formatted text itself is the key, so the same format with different arguments prints
		// separately. The return value tells whether anything was printed.
		String s = String.format(format, values);
		if (printOnceKeys.get(s) != null) {
			return false;
		}
		System.out.println(s);
		printOnceKeys.put(s, s);
		return true;
	}

	/**
	 * Prints a formatted message to System.err only once.
	 */
	public static boolean printErrOnce(String format, Object... values) {
		String s;
		// A null or empty format prints a single empty line the first time and nothing after that.
		if (format != null && format.length() != 0) {
			s = String.format(format, values);
		} else {
			s = "";
		}
		if (printErrOnceKeys.get(s) != null) {
			return false;
		}
		System.err.println(s);
		printErrOnceKeys.put(s, s);
		return true;
	}

	public static void printStackRange(int startRow, int endRow) {
		System.out.println(captureStack(startRow, endRow));
	}

	public static void printStackFrom(int startRow) {
		// The argument is passed as endRow with startRow 0, so this prints that many frames,
		// starting at the caller of printStackFrom.
		System.out.println(captureStack(0, startRow));
	}

	public static void printStackHere() {
		System.out.println(captureStack(0, -1));
	}

	/**
	 * Returns part of the current stack trace as text; endRow below 1
	 * returns the rest of the trace.
	 */
	public static String captureStack(int startRow, int endRow) {
		try {
			PrintStream savedErr = System.err;
			ByteArrayOutputStream bys = new ByteArrayOutputStream(300);
			// System.err is swapped for an in-memory buffer so that Thread.dumpStack's output can
			// be read back as text. It is restored before parsing.
			System.setErr(new PrintStream(bys));
			Thread.dumpStack();
			System.setErr(savedErr);
			String stackCaptured = bys.toString();
			int startPos = 0;
			// skip the header line and the frames of this utility
			for (int i = 0; i < 4; ++i) {
				startPos = stackCaptured.indexOf('\n', startPos) + 1;
			}
			int pos1;
			int pos2;
			// Example with startRow 1 and endRow 2: one more line is skipped and the next two are
			// kept. pos2 backs off the line separator so the result has no trailing newline, and
			// the clamps keep pos1 <= pos2 <= length.
			if (endRow >= 1) {
				for (int i = 0; i < startRow; ++i) {
					startPos = stackCaptured.indexOf('\n', startPos) + 1;
				}
				pos1 = startPos;
				for (int i = 0; i < endRow; ++i) {
					startPos = stackCaptured.indexOf('\n', startPos) + 1;
				}
				pos2 = startPos - System.getProperty("line.separator").length();
				if (pos2 < pos1) {
					pos2 = pos1;
				}
				if (pos2 > stackCaptured.length()) {
					pos2 = stackCaptured.length();
				}
			} else {
				pos1 = startPos;
				pos2 = stackCaptured.length();
			}
			return stackCaptured.substring(pos1, pos2);
		} catch (Exception ex) {
			ex.printStackTrace();
			return "";
		}
	}

	public static boolean isDeveloperMode() {
		return developerMode;
	}

	public static void setDeveloperMode(boolean developerMode) {
		DebugUtil.developerMode = developerMode;
	}

	/**
	 * Sets the size and the minimum size only; the preferred and maximum sizes are left alone, so
	 * a layout manager may still resize c.
	 */
	public static void setFixedSize(Component c, int width, int height) {
		c.setSize(new Dimension(width, height));
		c.setMinimumSize(new Dimension(width, height));
	}

	public static void printFormatted(String format, Object... values) {
		System.out.printf(format, values);
	}

	/**
	 * Prints to System.err in developer mode, otherwise to System.out.
	 */
	public static void debugPrint(String pattern, Object... values) {
		// stdout is flushed first so that text already written to stdout appears before this
		// stderr message.
		if (isDeveloperMode()) {
			System.out.flush();
			System.err.printf(pattern, values);
			System.err.flush();
		} else {
			System.out.printf(pattern, values);
		}
	}
}
