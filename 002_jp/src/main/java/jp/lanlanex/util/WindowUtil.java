/*
 * Static window and input helpers for a Swing application. Toolkit-wide AWT listeners installed by
 * initLookAndFeel record the active window, the focused, entered and pressed components, held keys
 * and mouse state in static fields. The query methods read those fields, and the scoped key
 * listeners use them to decide delivery. Activating a window also pulls it inside the union of the
 * screens. Other groups place and fit windows, bind default and cancel buttons, keep child
 * components resized with their container, apply setter strings by reflection and show a skippable
 * hint dialog.
 */
package jp.lanlanex.util;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.WeakHashMap;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.Icon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.text.JTextComponent;
import javax.swing.text.Keymap;

import i18n.CoreText;
import jp.telvifen.cubism.DockPlacement;
import jp.lanlanex.framework.debug.ComponentViewer;
import jp.lanlanex.framework.debug.DebugFrame;
import jp.lanlanex.framework.event.ClickTarget;
import jp.lanlanex.graphics.ImageUtil;
import jp.lanlanex.graphics.ShapeGeometry;
import jp.lanlanex.graphics.color.ColorFactory;
import jp.lanlanex.thread.ThreadUtil;
import jp.lanlanex.ui.swing.ConfirmDialog;
import jp.lanlanex.ui.swing.WindowLayouts;

public class WindowUtil extends SwingUtil
{
	private static boolean loaded = false;

	static HashMap keyListeners = new HashMap();
	static HashMap hotkeyListeners = new HashMap();

	/**
	 * On macOS the shortcut mask is Meta (Command) and elsewhere it is Ctrl, while
	 * ctrlModifierMask is swapped the other way; alt is the same on both platforms.
	 */
	public static final int shortcutModifierMask = Platform.isMacOS() ? InputEvent.META_MASK
			: InputEvent.CTRL_MASK;
	public static final int altModifierMask = Platform.isMacOS() ? InputEvent.ALT_MASK
			: InputEvent.ALT_MASK;
	public static final int ctrlModifierMask = Platform.isMacOS() ? InputEvent.CTRL_MASK
			: InputEvent.META_MASK;

	public static final String shortcutLabel = Platform.isMacOS() ? "Command" : "Ctrl";
	public static final String altLabel = Platform.isMacOS() ? "Option" : "Alt";
	public static final String ctrlLabel = Platform.isMacOS() ? "Control" : "Meta";

	private static Window lastWindow = null;

	private static Frame lastFrame = null;

	private static Frame mainFrame = null;

	/**
	 * Calls Window.getWindows reflectively only when Platform reports support; otherwise it falls
	 * back to frames, so dialogs are absent. Any failure yields an empty array.
	 */
	public static Window[] getAllWindows()
	{
		try {
			if (Platform.supportsGetWindows())
				return (Window[]) Window.class.getMethod("getWindows", (Class[]) null).invoke(null, (Object[]) null);
			else
				return Frame.getFrames();
		} catch (Exception e) {
			e.printStackTrace();
			return new Window[0];
		}
	}

	/**
	 * Every hotkey here needs Ctrl, Alt and Shift held together, and any other combination is
	 * ignored. The focus tracker is installed first and the key tracker last.
	 */
	private static void registerDebugHotkeys()
	{
		registerFocusTracker();

		// Debug
		addModifiedHotkey(KeyEvent.VK_D, true, true, true, new Runnable() {
			@Override
			public void run()
			{
				DebugFrame.showDebugFrame();

				// アクティブウィンドウチェック
				Window win = null;
				Window[] windows = getAllWindows();
				for (int i = 0; i < windows.length; i++)
					if (windows[i].isActive()) {
						win = windows[i];
						System.out.printf("active window : %s\n", DebugUtil.findDebuggableComponent(win));
					}

				// モーダルのコンポーネントをインスペクト
				if (win != null && win instanceof Dialog && ((Dialog) win).isModal()) {
					Component comp = win.getFocusOwner();
					if (comp == null)
						comp = win;
					ComponentViewer.inspect(comp);
				}
			}
		});

		// アプリのクラスフォルダを開く
		addModifiedHotkey(KeyEvent.VK_E, true, true, true, new Runnable() {
			@Override
			public void run()
			{
				try {
					// When the working directory path is not a directory, its absolute parent is
					// opened instead.
					File e = new File(".");
					if (!e.isDirectory())
						e = e.getAbsoluteFile().getParentFile();
					Platform.openInExplorer(e);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// データフォルダを開く
		addModifiedHotkey(KeyEvent.VK_C, true, true, true, new Runnable() {
			@Override
			public void run()
			{
				try {
					Platform.openInExplorer(Platform.getDataDir());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// The A toggle is registered only if developer mode is already on at this point, so a
		// session that starts without it has no such hotkey.
		if (DebugUtil.getDeveloperMode()) {
			addModifiedHotkey(KeyEvent.VK_A, true, true, true, new Runnable() {
				@Override
				public void run()
				{
					try {
						boolean devMode = !DebugUtil.getDeveloperMode();
						DebugUtil.setDeveloperMode(devMode);
						System.out.printf("Debug mode : %s\t\t\t\t\t@@\n", devMode ? "ON"
								: "OFF");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}

		// thread dump
		addModifiedHotkey(KeyEvent.VK_P, true, true, true, new Runnable() {
			@Override
			public void run()
			{
				try {
					System.err.println("==========================================================================");
					System.err.println("==========================================================================");
					System.err.println("\tSTART ALL THREAD DUMP (NOT EXCEPTION)");
					System.err.println("==========================================================================");
					System.err.println("==========================================================================");

					// Walks every live thread known to Thread.getAllStackTraces and prints each
					// one's current stack to standard error.
					for (Iterator i = Thread.getAllStackTraces().keySet().iterator(); i.hasNext();) {
						Thread th = (Thread) i.next();

						System.err.println("");
						System.err.println("---------------------------------------------------------------------");
						System.err.println(th);
						StackTraceElement[] trace = th.getStackTrace();
						for (int j = 0; j < trace.length; j++)
							System.err.println("\tat " + trace[j]);
					}

					System.err.println("==========================================================================");
					System.err.println("==========================================================================");
					System.err.println("\tFINISH ALL THREAD DUMP (NOT EXCEPTION)");
					System.err.println("==========================================================================");
					System.err.println("==========================================================================");
				} catch (Throwable e) {
					e.printStackTrace();
				}

			}
		});

		// ログ表示
		addModifiedHotkey(KeyEvent.VK_L, true, true, true, new Runnable() {
			@Override
			public void run()
			{
				LogFile.showLogDialog();
			}
		});
		// データ表示
		addModifiedHotkey(KeyEvent.VK_O, true, true, true, new Runnable() {
			@Override
			public void run()
			{
				try {
					Platform.openInExplorer(Platform.getDataDir());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		registerKeyTracker();
	}

	public static void init()
	{
		initLookAndFeel(false);
	}

	private static boolean initialized = false;

	/**
	 * Runs at most once, guarded by the initialized flag, even if the first call skipped the look
	 * and feel. The debug hotkeys, both trackers and dynamic layout are set up before any skip, so
	 * they are active in every case.
	 */
	public static void initLookAndFeel(boolean skipLookAndFeel)
	{
		if (initialized)
			return;
		initialized = true;

		try {
			registerDebugHotkeys();
			Toolkit
					.getDefaultToolkit().setDynamicLayout(true);

			if (skipLookAndFeel)
				return;

			if (Platform.keepsDefaultLookAndFeel()) {
				return;
			}

			// On macOS the screen menu bar is enabled and common controls get a plain 12-point
			// Dialog font, with tabs at 10 points. Panel and tabbed-pane borders are removed, and
			// the method returns here, so the generic branch below never runs.
			if (Platform.isMacOS()) {
				System.setProperty("apple.laf.useScreenMenuBar", "true");
				if (useSystemLookAndFeel)
					UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());

				Font defaultFont = new Font("Dialog", Font.PLAIN, 12);
				UIManager.put("TabbedPane.font", defaultFont.deriveFont(10f));
				UIManager.put("Button.font", defaultFont);
				UIManager.put("ToggleButton.font", defaultFont);
				UIManager.put("Label.font", defaultFont);
				UIManager.put("ComboBox.font", defaultFont);
				UIManager.put("CheckBox.font", defaultFont);
				UIManager.put("RadioButton.font", defaultFont);

				UIManager.put("Panel.border", null);
				UIManager.put("TabbedPane.border", null);

				return;
			}

			if (useSystemLookAndFeel)
				UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static Window getLastWindow()
	{
		return lastWindow;
	}

	/**
	 * Windows added here are skipped on activation. They never become the last window or frame,
	 * never enter the registry and are not fitted to the screen.
	 */
	static HashSet ignoredWindows = new HashSet();

	public static void addIgnoredWindow(Window window)
	{
		ignoredWindows.add(window);
	}

	/**
	 * Used as a weak set of windows seen on activation. Values are always null, and entries go
	 * away once a window is garbage collected.
	 */
	static WeakHashMap windowRegistry = new WeakHashMap();;

	/**
	 * Lists only windows that have been activated at least once since the focus tracker was
	 * installed and that are visible now.
	 */
	public static Window[] getVisibleWindows()
	{
		Set set = windowRegistry.keySet();

		ArrayList visible = new ArrayList();
		for (Iterator i = set.iterator(); i.hasNext();) {
			Window win = (Window) i.next();
			if (win != null && win.isVisible())
				visible.add(win);
		}

		return (Window[]) visible.toArray(new Window[visible.size()]);
	}

	public static void repaintWindows()
	{
		try {
			Window[] windows = getVisibleWindows();
			for (int i = 0; i < windows.length; i++)
				windows[i].repaint();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static Frame getLastFrame()
	{
		return lastFrame;
	}

	static private Component focusedComponent = null;

	static private Component lastFocusedComponent = null;

	/**
	 * Updated by the focus tracker on every mouse move or drag.
	 */
	static Component lastMouseComponent;
	static Point lastMousePoint;

	public static Component getFocusedComponent()
	{
		return focusedComponent;
	}

	static private Component enteredComponent = null;

	public static Component getEnteredComponent()
	{
		return enteredComponent;
	}

	public static void handleComponentEvent(Component comp, ClickTarget target)
	{
	}

	/**
	 * Reads the tracker's focusedComponent, which FOCUS_LOST clears. By contrast, isTextFocusOwner
	 * asks the KeyboardFocusManager directly and ignores visibility.
	 */
	public static boolean isTextComponentFocused()
	{
		Component comp = getFocusedComponent();
		if (comp instanceof JTextComponent && comp.isVisible())
			return true;
		return false;
	}

	public static boolean isModifierKeyDown()
	{
		// The non-short-circuit | evaluates all four lookups, and any held modifier gives true.
		// The result depends on registerKeyTracker having been installed.
		if (isKeyPressed(KeyEvent.VK_SHIFT) | isKeyPressed(KeyEvent.VK_CONTROL)
				| isKeyPressed(KeyEvent.VK_ALT) | isKeyPressed(KeyEvent.VK_META))
			return true;
		return false;
	}

	/**
	 * Installs a toolkit-wide listener that keeps the static tracking fields current. An event
	 * whose source has an unexpected type throws inside the try, so it only produces a one-line
	 * error message and the other fields keep their values.
	 */
	private static void registerFocusTracker()
	{
		try {
			Toolkit
					.getDefaultToolkit().addAWTEventListener(new AWTEventListener() {
						@Override
						public void eventDispatched(AWTEvent e)
						{
							try {
								// check focused component
								int eid = e.getID();
								if (eid == MouseEvent.MOUSE_MOVED || eid == MouseEvent.MOUSE_DRAGGED) {
									MouseEvent me = (MouseEvent) e;
									lastMouseComponent = me.getComponent();
									lastMousePoint = me.getPoint();
								} else if (eid == WindowEvent.WINDOW_ACTIVATED) {
									Object src = e.getSource();
									if (!(src instanceof Window))
										throw new RuntimeException("Illegal state : " + src);
									// Activation of a non-ignored window refreshes lastWindow,
									// adds it to the weak registry, updates lastFrame (for frames
									// only) and refits the window to the screens.
									if (!ignoredWindows.contains(src)) {
										lastWindow = (Window) src;
										windowRegistry.put(lastWindow, null);
										if (src instanceof Frame)
											lastFrame = (Frame) src;

										fitWindowToScreen(lastWindow);
									}
								} else if (eid == FocusEvent.FOCUS_GAINED) {
									Object src = e.getSource();
									if (!(src instanceof Component))
										throw new RuntimeException("Illegal state : " + src);
									focusedComponent = (Component) src;
									lastFocusedComponent = focusedComponent;
								} else if (eid == FocusEvent.FOCUS_LOST) {
									Object src = e.getSource();
									if (!(src instanceof Component))
										throw new RuntimeException("Illegal state : " + src);
									// Focus loss clears focusedComponent only when it comes from
									// the component currently recorded, so a late FOCUS_LOST from
									// an older owner does not erase a newer gain.
									if (src == focusedComponent)
										focusedComponent = null;
								} else if (eid == MouseEvent.MOUSE_ENTERED) {
									Object src = e.getSource();
									if (!(src instanceof Component))
										throw new RuntimeException("Illegal state : " + src);
									enteredComponent = (Component) src;
								}
							} catch (Exception ex) {
								System.err.printf("error :\t%s\t\t\t\t@UtGUI\n", ex.getLocalizedMessage());
							}
						}
					}, (AWTEvent.FOCUS_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK
							| AWTEvent.MOUSE_MOTION_EVENT_MASK | AWTEvent.WINDOW_EVENT_MASK));
		} catch (Throwable e) {
			e.printStackTrace();
		}

	}

	/**
	 * Holds the key codes that are down right now, as Integer objects without duplicates; the key
	 * tracker fills it.
	 */
	static ArrayList pressedKeys = new ArrayList();

	static private boolean mousePressed = false;

	public static boolean isMousePressed()
	{
		return mousePressed;
	}

	/**
	 * Adds a second toolkit listener for keys and mouse buttons. A key press adds its code only
	 * once and a release removes every copy. A mouse press records the pressed component, which
	 * stays set after the button is released.
	 */
	public static void registerKeyTracker()
	{
		try {
			Toolkit
					.getDefaultToolkit().addAWTEventListener(new AWTEventListener() {
						@Override
						public void eventDispatched(AWTEvent e)
						{
							try {
								int eid = e.getID();
								if (eid == KeyEvent.KEY_PRESSED) {
									Integer code = new Integer(((KeyEvent) e).getKeyCode());
									if (!pressedKeys.contains(code))
										pressedKeys.add(code);
								} else if (eid == KeyEvent.KEY_RELEASED) {
									Integer code = new Integer(((KeyEvent) e).getKeyCode());
									// Loops until remove returns false, so no copy of the code is
									// left.
									while (pressedKeys.remove(code))
									;
								} else if (eid == MouseEvent.MOUSE_PRESSED) {
									mousePressed = true;
									pressedComponent = ((MouseEvent) e).getComponent();
								} else if (eid == MouseEvent.MOUSE_RELEASED) {
									mousePressed = false;
								}
							} catch (Throwable ex) {
								ex.printStackTrace();
							}
						}
					}, (AWTEvent.KEY_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK));
		} catch (Throwable e) {
			e.printStackTrace();
		}

	}

	static private Component pressedComponent = null;

	public static Component getPressedComponent()
	{
		return pressedComponent;
	}

	/**
	 * Does a linear scan of the tracked codes. Any error during the scan is printed and reported
	 * as not pressed.
	 */
	public static boolean isKeyPressed(int key)
	{
		try {
			for (Iterator i = pressedKeys.iterator(); i.hasNext();)
				if (((Integer) i.next()).intValue() == key)
					return true;
			return false;
		} catch (Throwable e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Fires the action on every KEY_PRESSED with this code, including auto-repeat, whatever the
	 * modifiers. The wrapper is stored in hotkeyListeners keyed by the action, so registering the
	 * same action again replaces the map entry while both wrappers stay on the toolkit.
	 */
	public static void addSimpleHotkey(int keyCode, final Runnable action)
	{
		try {
			final int keyCode_f = keyCode;
			AWTEventListener lis = new AWTEventListener() {
				@Override
				public void eventDispatched(AWTEvent e)
				{
					try {
						if (e.getID() == KeyEvent.KEY_PRESSED) {
							KeyEvent ke = (KeyEvent) e;
							if (ke.getKeyCode() == keyCode_f)
								action.run();
						}
					} catch (Throwable ex) {
						ex.printStackTrace();
					}
				}
			};

			hotkeyListeners.put(action, lis);
			Toolkit
					.getDefaultToolkit().addAWTEventListener(lis, AWTEvent.KEY_EVENT_MASK);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Requires the Shift, Ctrl and Alt states to match the flags exactly, so ctrl=true, alt=false
	 * rejects Ctrl+Alt. The Meta key state is not checked.
	 */
	public static void addModifiedHotkey(int keyCode, final boolean ctrl, final boolean alt,
			final boolean shift, final Runnable action)
	{
		try {
			final int keyCode_f = keyCode;
			AWTEventListener lis = new AWTEventListener() {
				@Override
				public void eventDispatched(AWTEvent e)
				{
					try {
						if (e.getID() == KeyEvent.KEY_PRESSED) {
							KeyEvent ke = (KeyEvent) e;
							if (ke.isShiftDown() == shift && ke.isControlDown() == ctrl
									&& ke.isAltDown() == alt && ke.getKeyCode() == keyCode_f)
								action.run();
						}
					} catch (Throwable ex) {
						ex.printStackTrace();
					}
				}
			};

			hotkeyListeners.put(action, lis);
			Toolkit
					.getDefaultToolkit().addAWTEventListener(lis, AWTEvent.KEY_EVENT_MASK);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public static boolean isWindowActive(Component comp)
	{
		Window w = getWindowOf(comp);
		if (w == null)
			return false;
		return w.isActive();
	}

	public static boolean isTextFocusOwner()
	{
		Component comp = KeyboardFocusManager
				.getCurrentKeyboardFocusManager().getFocusOwner();
		return comp instanceof JTextComponent;
	}

	/**
	 * Returns true when both are non-null and scope is the component itself or, for a container,
	 * any descendant of it.
	 */
	public static boolean isAncestorOrSame(Component scope, Component enteredComponent)
	{
		if (scope == null || enteredComponent == null)
			return false;
		if (scope == enteredComponent)
			return true;
		if (!(scope instanceof Container))
			return false;
		return ((Container) scope).isAncestorOf(enteredComponent);
	}

	public static void addKeyListener(KeyListener lis)
	{
		addScopedKeyListener(null, lis);
	}

	/**
	 * Wraps the listener in a toolkit-wide key listener. With a null scope every key event is
	 * delivered. With a scope, an event goes through only when the last mouse-entered or
	 * mouse-pressed component lies inside it, so delivery follows the pointer rather than keyboard
	 * focus.
	 */
	public static void addScopedKeyListener(final Component component, final KeyListener listener)
	{
		try {
			AWTEventListener realLis = new AWTEventListener() {
				Component scope = component;
				KeyListener lis = listener;

				@Override
				public void eventDispatched(AWTEvent e)
				{
					try {
						if (!(e instanceof KeyEvent))
							return;
						KeyEvent ke = (KeyEvent) e;
						Component scope = this.scope;
						KeyListener lis = this.lis;
						// A null listener clears both fields on the first event; the wrapper then
						// stays registered but does nothing.
						if (lis == null) {
							this.scope = null;
							this.lis = null;
							return;
						}

						if (scope != null
								&& !isAncestorOrSame(scope, enteredComponent)
								&& !isAncestorOrSame(scope, pressedComponent))
							return;

						if (e.getID() == KeyEvent.KEY_PRESSED)
							lis.keyPressed(ke);
						else if (e.getID() == KeyEvent.KEY_RELEASED)
							lis.keyReleased(ke);
						else if (e.getID() == KeyEvent.KEY_TYPED)
							lis.keyTyped(ke);
					} catch (Throwable ex) {
						ex.printStackTrace();
					}
				}
			};

			// The map is keyed by the caller's KeyListener. Registering the same listener twice
			// overwrites the entry, so removeKeyListener can only detach the last wrapper; the
			// earlier one stays on the Toolkit.
			keyListeners.put(listener, realLis);
			Toolkit
					.getDefaultToolkit().addAWTEventListener(realLis, AWTEvent.KEY_EVENT_MASK);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Detaches the wrapper mapped to the listener and drops the mapping; an unknown listener only
	 * prints a message.
	 */
	public static void removeKeyListener(KeyListener lis)
	{
		try {
			AWTEventListener realLis = (AWTEventListener) keyListeners.get(lis);
			if (realLis == null) {
				System.err.println("lis is null :: jp.lanlanex.util.UtGui#removeKeyListener( )");
				return;
			}
			Toolkit
					.getDefaultToolkit().removeAWTEventListener(realLis);
			keyListeners.remove(lis);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Edits r in place against the union of the screens' default configurations. First the size is
	 * clamped between 16 and the screen size. Then the rectangle is shifted left or up so it ends
	 * inside the screen, and finally right or down so it starts inside, which means the top-left
	 * edge wins. Example: with a screen of 0,0,1920x1080 and r at x=1800 width 400, the width
	 * stays 400 and x moves to 1520.
	 */
	public static void clampToScreen(Rectangle r)
	{
		// すべてのデュアルディスプレイ表示にも合わない巨大コンポーネントの場合、画面サイズに合わせる
		Rectangle screen = getScreenBounds();

		if (r.width > screen.width)
			r.width = screen.width;
		if (r.height > screen.height)
			r.height = screen.height;
		if (r.width < 16)
			r.width = 16;
		if (r.height < 16)
			r.height = 16;

		// 右下がすべてのデュアルディスプレイ表示をはみ出す場合、画面の反対側に表示
		if (r.x + r.width > screen.x + screen.width)
			r.x = screen.x + screen.width - r.width;
		if (r.y + r.height > screen.y + screen.height)
			r.y = screen.y + screen.height - r.height;

		// 左上がすべてのデュアルディスプレイ表示をはみ出す場合、デュアルディスプレイ範囲内に移動
		if (r.x < screen.x)
			r.x = screen.x;
		if (r.y < screen.y)
			r.y = screen.y;
	}

	/**
	 * Starts as the primary screen size from the toolkit; fitWindowToScreen overwrites it on every
	 * call.
	 */
	static Rectangle screenBounds = new Rectangle(0, 0, Toolkit
		.getDefaultToolkit().getScreenSize().width, Toolkit.getDefaultToolkit().getScreenSize().height);

	static {
		// Loading the class starts a ScreenBoundsUpdater thread, so the screen scan and the
		// delayed frame pass begin as soon as WindowUtil is first used.
		new ScreenBoundsUpdater().start();
	}

	/**
	 * Applies the same clamping steps as clampToScreen to the window's bounds. It clamps against
	 * getScreenBounds passed through ShapeGeometry.inflate with 10, which is stored in the static
	 * screenBounds before use. The call is timed with Profiler and reported if slower than 200;
	 * any error is printed.
	 */
	public static void fitWindowToScreen(Window win)
	{
		try {
			String message = "adjust window " + win + " @UtGui";
			Profiler.start(message);
			Rectangle r = win.getBounds();

			screenBounds = ShapeGeometry.inflate(getScreenBounds(), 10);

			// すべてのデュアルディスプレイ表示にも合わない巨大コンポーネントの場合、画面サイズに合わせる
			if (r.width > screenBounds.width)
				r.width = screenBounds.width;
			if (r.height > screenBounds.height)
				r.height = screenBounds.height;

			if (r.width < 16)
				r.width = 16;
			if (r.height < 16)
				r.height = 16;

			// 右下がすべてのデュアルディスプレイ表示をはみ出す場合、画面の反対側に表示
			if (r.x + r.width > screenBounds.x + screenBounds.width)
				r.x = screenBounds.x + screenBounds.width - r.width;
			if (r.y + r.height > screenBounds.y + screenBounds.height)
				r.y = screenBounds.y + screenBounds.height - r.height;

			// 左上がすべてのデュアルディスプレイ表示をはみ出す場合、デュアルディスプレイ範囲内に移動
			if (r.x < screenBounds.x)
				r.x = screenBounds.x;
			if (r.y < screenBounds.y)
				r.y = screenBounds.y;

			win.setBounds(r);
			Profiler.printIfSlower(message, 200);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the union of each device's default configuration bounds, so screens that are not side
	 * by side can leave uncovered gaps inside the result. With no devices it returns 640x480 at
	 * the origin.
	 */
	protected static Rectangle getScreenBounds()
	{
		Rectangle ret = null;
		GraphicsDevice[] gds = GraphicsEnvironment.getLocalGraphicsEnvironment()
				.getScreenDevices();
		int vgs = gds.length;
		for (int i = 0; i < vgs; i++) {
			GraphicsConfiguration conf = gds[i].getDefaultConfiguration();
			Rectangle bounds = conf.getBounds();
			if (ret == null)
				ret = bounds;
			else
				ret.add(bounds);
		}
		if (ret == null)
			ret = new Rectangle(0, 0, 640, 480);
		return ret;
	}

	/**
	 * Fits win inside the container window's bounds with the same size-then-shift order; a null
	 * container leaves win untouched.
	 */
	public static void fitWindowInto(Window container, Window win)
	{
		if (container == null)
			return;

		Rectangle r = win.getBounds();
		Rectangle bounds = container.getBounds();

		if (r.width > bounds.width)
			r.width = bounds.width;
		if (r.height > bounds.height)
			r.height = bounds.height;
		if (r.width < 16)
			r.width = 16;
		if (r.height < 16)
			r.height = 16;

		// 右下が画面から切れてるならできるだけ指定範囲に収まるようにする
		if (r.x + r.width > bounds.x + bounds.width)
			r.x = bounds.x + bounds.width - r.width;
		if (r.y + r.height > bounds.y + bounds.height)
			r.y = bounds.y + bounds.height - r.height;

		// 左上が画面から切れてるならできるだけ指定範囲に収まるようにする
		if (r.x < bounds.x)
			r.x = bounds.x;
		if (r.y < bounds.y)
			r.y = bounds.y;

		win.setBounds(r);
	}

	/**
	 * Works in the container's own coordinates, from (0,0) to its size, which matches a child's
	 * bounds. For example, a 300x200 child at x=250 in a 400x300 container moves to x=100.
	 */
	public static void fitComponentInto(Container container, Component comp)
	{
		Rectangle r = comp.getBounds();
		Dimension d = container.getSize();

		if (r.width > d.width)
			r.width = d.width;
		if (r.height > d.height)
			r.height = d.height;
		if (r.width < 16)
			r.width = 16;
		if (r.height < 16)
			r.height = 16;

		if (r.x + r.width > d.width)
			r.x = d.width - r.width;
		if (r.y + r.height > d.height)
			r.y = d.height - r.height;
		if (r.x < 0)
			r.x = 0;
		if (r.y < 0)
			r.y = 0;

		comp.setBounds(r);
	}

	/**
	 * Tests against MAXIMIZED_BOTH with != 0, so a frame maximized in only one direction also
	 * counts. Non-frames are never reported as maximized.
	 */
	public static boolean isFrameMaximized(Component win)
	{
		if (win instanceof Frame) {
			if ((((Frame) win).getExtendedState() & Frame.MAXIMIZED_BOTH) != 0) {
				return true;
			}
			return false;
		}
		return false;
	}

	/**
	 * Centres on the primary screen size reported by the toolkit, then refits windows to the union
	 * of screens; plain components are only moved.
	 */
	public static void centerOnScreen(Component win)
	{
		Dimension screenSize = Toolkit
				.getDefaultToolkit().getScreenSize();
		win.setLocation((screenSize.width - win.getWidth()) / 2,
				(screenSize.height - win.getHeight()) / 2);

		if (win instanceof Window)
			fitWindowToScreen((Window) win);
	}

	/**
	 * Centres win over the parent's on-screen area. If the location query fails, the origin (0,0)
	 * is used instead. Unlike centerOnScreen, no refit to the screens follows.
	 */
	public static void centerOver(Component win, Component parent)
	{
		// 元ウィンドウがない場合はスクリーン中央に配置
		if (parent == null || !parent.isVisible()) {
			centerOnScreen(win);
			return;
		}

		Point l = new Point();
		try {
			l = parent.getLocationOnScreen();
		} catch (RuntimeException e) {
			e.printStackTrace();
			System.out.println("parent : " + parent);
		}
		Dimension s = parent.getSize();
		win.setLocation(l.x + (s.width - win.getWidth()) / 2,
				l.y + (s.height - win.getHeight()) / 2);
	}

	/**
	 * When the button has no root pane yet, the default-button assignment waits for an ancestor
	 * event that gives it one, then removes its own listener.
	 */
	public static void setDefaultButton(final JButton button)
	{
		button.setDefaultCapable(true);

		JRootPane root = getRootPaneOf(button);
		if (root == null) {
			button.addAncestorListener(new AncestorListener() {
				@Override
				public void ancestorMoved(AncestorEvent event)
				{
				}

				@Override
				public void ancestorRemoved(AncestorEvent event)
				{
				}

				@Override
				public void ancestorAdded(AncestorEvent event)
				{
					JRootPane p = getRootPaneOf(button);
					if (p != null) {
						p.setDefaultButton(button);
						button.removeAncestorListener(this);
					}
				}
			});
		} else {
			root.setDefaultButton(button);
		}
	}

	/**
	 * Without a listener, Escape clicks the button. With one, Escape calls the listener directly,
	 * and button clicks call it too because it is also added as an action listener.
	 */
	public static void setCancelButton(final JButton button, final ActionListener lis)
	{
		bindCancelKey(button, lis != null ? lis : new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e)
			{
				button.doClick();
			}
		});
		button.setActionCommand("cancel");
		if (lis != null)
			button.addActionListener(lis);
	}

	/**
	 * Binds Escape as a typed character (27) in the WHEN_IN_FOCUSED_WINDOW map, so it fires
	 * anywhere in the component's window. Because the action key is always "cancel", a second call
	 * on the same component replaces the first action.
	 */
	public static void bindCancelKey(JComponent component, final ActionListener listener)
	{
		AbstractAction action;
		action = new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e)
			{
				listener.actionPerformed(e);
			}
		};

		InputMap inputMap = component.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		ActionMap actionMap = component.getActionMap();

		if (inputMap == null || actionMap == null)
			System.out.println("null : " + component);
		else {
			inputMap.put(KeyStroke.getKeyStroke((char) 27), "cancel");
			actionMap.put("cancel", action);
		}
	}

	// client property key under which the cancel listener is stored on a text component
	static Object cancelListenerKey = new Object();

	/**
	 * The listener is kept in a client property, and the shared Escape action reads it from the
	 * event source, so each text component fires its own listener. The new named keymap has the
	 * component's current keymap as parent, so other bindings still resolve.
	 */
	public static void bindCancelKeymap(JTextComponent component, final ActionListener listener)
	{
		component.putClientProperty(cancelListenerKey, listener);

		Keymap keymap = JTextComponent
				.addKeymap("NoidsCancelKeymap", component.getKeymap());

		keymap.addActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e)
			{
				ActionListener listener = (ActionListener) ((JComponent) e.getSource())
						.getClientProperty(cancelListenerKey);
				if (listener != null)
					listener.actionPerformed(e);
			}
		});

		component.setKeymap(keymap);
	}

	public static void bindCancel(Component scope, final ActionListener listener)
	{
		bindCancelRecursive(scope, listener);
	}

	/**
	 * Descends through containers and binds every text component found, but does not descend into
	 * a text component's own children.
	 */
	private static void bindCancelRecursive(Component scope, final ActionListener listener)
	{
		if (scope instanceof JTextComponent) {
			bindCancelKeymap((JTextComponent) scope, listener);
			return;
		}

		if (!(scope instanceof Container))
			return;

		Component[] comps = ((Container) scope).getComponents();
		for (int i = 0; i < comps.length; i++)
			bindCancelRecursive(comps[i], listener);
	}

	/**
	 * Returns the nearest JViewport ancestor, or null when the hierarchy ends without one; the
	 * component itself is not tested.
	 */
	public static JViewport getEnclosingViewport(Component comp)
	{
		Container parent = comp.getParent();
		if (parent instanceof JViewport)
			return (JViewport) parent;
		if (parent == null)
			return null;
		return getEnclosingViewport(parent);
	}

	public static Window getWindowOf(Component comp)
	{
		if (comp == null)
			return null;
		if (comp instanceof Window)
			return (Window) comp;

		Component parent = SwingUtilities.getWindowAncestor(comp);
		if (parent instanceof Window)
			return (Window) parent;
		return null;
	}

	/**
	 * A window that is not a Frame, such as a dialog, yields null rather than its owner.
	 */
	public static Frame getFrameOf(Component comp)
	{
		if (comp == null)
			return null;
		if (comp instanceof Frame)
			return (Frame) comp;
		
		if (comp instanceof Window)
			return null;

		Component parent = SwingUtilities.getWindowAncestor(comp);
		if (parent instanceof Frame)
			return (Frame) parent;
		return null;
	}

	public static JRootPane getRootPaneOf(Component comp)
	{
		return SwingUtilities.getRootPane(comp);
	}

	public static void applyWindowStyle(Window win)
	{
		WindowLayouts.enableCloseOnFocusLoss(win);
	}

	public static void applyWindowStyleFlag(Window win, boolean closeOnFocusLoss)
	{
		WindowLayouts.setCloseOnFocusLoss(win, closeOnFocusLoss);
	}

	/**
	 * Maps a point local to from into to's coordinates through screen positions, so both
	 * components must be showing. Example: with from at (100,50), to at (80,40) and point (5,5),
	 * the result is (25,15).
	 */
	public static Point convertPoint(Point point, Component from, Component to)
	{
		Point convertedLocation = from.getLocationOnScreen();
		Point layoutLocation = to.getLocationOnScreen();
		layoutLocation.x = convertedLocation.x + (int) point.x - layoutLocation.x;
		layoutLocation.y = convertedLocation.y + (int) point.y - layoutLocation.y;
		return layoutLocation;
	}

	/**
	 * Translates the event point by the source's screen location; with no source component, the
	 * point is returned unchanged.
	 */
	public static Point getScreenPoint(MouseEvent e)
	{
		Component comp = e.getComponent();
		Point p = e.getPoint();

		if (comp != null) {
			Point l = comp.getLocationOnScreen();
			p.translate(l.x, l.y);
		}
		return p;
	}

	/**
	 * Holds the stretchers of one container: add registers one, resize applies the deltas to each,
	 * and setEnabled pauses or resumes them.
	 */
	static interface ResizeCallback
	{
		void add(Component comp, DockPlacement stretchMode);

		void resize(Rectangle oldBounds, Rectangle newBounds, int dw, int dh);

		void setEnabled(boolean flag);
	}

	/**
	 * Maps each container to its single ResizeCallback, so repeated attach calls share it.
	 */
	static HashMap containerListeners = new HashMap();

	/**
	 * The first call for a container creates its callback and hooks a ContainerWindowListener on
	 * window. Later calls for the same container only add a stretcher, and their window argument
	 * is not used. Stretchers run in the order they were added.
	 */
	public static void attachResizeListener(Window window, final Container container, Component target,
			DockPlacement stretchMode)
	{
		ResizeCallback callback = (ResizeCallback) containerListeners.get(container);
		if (callback == null) {
			callback = new ResizeCallback() {
				ArrayList stretchers = new ArrayList();

				Container parent = container;

				boolean enabled = true;

				@Override
				public void add(Component comp, DockPlacement stretchMode)
				{
					stretchers.add(new ComponentStretcher(comp, stretchMode));
				}

				@Override
				public void resize(Rectangle oldBounds, Rectangle newBounds, int dw, int dh)
				{
					// While disabled, resize requests are dropped entirely rather than queued.
					if (!enabled)
						return;

					for (Iterator i = stretchers.iterator(); i.hasNext();)
						((ComponentStretcher) i.next()).stretch(parent, oldBounds, newBounds,
								dw, dh);
				}

				@Override
				public void setEnabled(boolean flag)
				{
					this.enabled = flag;
				}
			};

			window.addWindowListener(new ContainerWindowListener(container, callback));

			containerListeners.put(container, callback);
		}

		callback.add(target, stretchMode);
	}

	public static void setResizeEnabled(Container container, boolean flag)
	{
		ResizeCallback callback = (ResizeCallback) containerListeners.get(container);
		if (callback != null)
			callback.setEnabled(flag);
	}

	/**
	 * Returns the component's size at its screen location. If that fails, for example for a
	 * component that is not showing, an empty rectangle at the origin is returned.
	 */
	public static Rectangle getBoundsOnScreen(Component comp)
	{
		try {
			Rectangle r = comp.getBounds();
			Point l = comp.getLocationOnScreen();
			r.setLocation(l);
			return r;
		} catch (Exception e) {
			if (DebugUtil.getDeveloperMode())
				e.printStackTrace();
			else
				System.out.printf("%s @@UtGui#getBoundsOnScreen() \n", e.getMessage());
			return new Rectangle(0, 0, 0, 0);
		}
	}

	public static void removeFromParent(Component comp)
	{
		if (comp == null)
			return;
		if (comp.getParent() != null)
			comp.getParent().remove(comp);
	}

	/**
	 * Falls back to the last activated frame recorded by the focus tracker when no main frame was
	 * set.
	 */
	public static Frame getMainFrame()
	{
		return mainFrame != null ? mainFrame : getLastFrame();
	}

	public static void setMainFrame(Frame mainFrame)
	{
		WindowUtil.mainFrame = mainFrame;
	}

	static Image windowImage;

	static Icon windowIcon;

	/**
	 * Read by initLookAndFeel; when false, the system look and feel is not installed.
	 */
	static boolean useSystemLookAndFeel = true;

	/**
	 * Applies "name:value;..." pairs by calling the matching setters on the component.
	 */
	public static void applyProperties(Component comp, String properties)
	{
		try {
			Class clazz = comp.getClass();
			String[] props = properties.split(";");
			for (int i = 0; i < props.length; i++) {
				try {
					String prop = props[i];
					prop = prop.trim();
					// Each entry must split into exactly one name and one value, so an entry
					// without a colon, or with a colon in its value, is skipped.
					String[] p = prop.split(":");
					if (p == null || p.length != 2)
						continue;
					String param = p[0];
					// The setter name is built by capitalising the first letter; for example,
					// "preferredSize:(48,48)" calls setPreferredSize with a Dimension.
					String methodName = "set" + param.substring(0, 1).toUpperCase()
							+ param.substring(1);
					String value = p[1];

					Class pclass[] = {null};
					Object val = parseValue(value, pclass);
					if (val == null) {
						if (DebugUtil.getDeveloperMode())
							DebugUtil.printCallerStack(3);
						continue;
					}
					// A primitive type chosen by parseValue wins; otherwise the value's runtime
					// class is used, and getMethod needs an exact public parameter match.
					Class mclass = pclass[0] != null ? pclass[0] : val.getClass();

					Method method = clazz.getMethod(methodName, mclass);

					method.invoke(comp, val);

				} catch (Exception e) {
					if (DebugUtil.getDeveloperMode())
						e.printStackTrace();
					else
						System.out.printf("UtGui#setup() error :: %s\n", e.getLocalizedMessage());
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
			if (DebugUtil.getDeveloperMode())
				e.printStackTrace();
			return;
		}
	}

	/**
	 * Tries, in order: true/false, a colour from ColorFactory, a single-quoted string, a
	 * parenthesised pair of ints, a float ending in f, a double containing a dot and finally an
	 * int; it returns null if none fit. pclass receives the primitive type for the boolean and
	 * numeric cases, so setters taking primitives can be found. Examples: "12.5f" gives float
	 * 12.5, "1.5" a double and "'abc'" the String abc.
	 */
	private static Object parseValue(String str, Class[] pclass)
	{
		str = str.trim();

		char[] src = str.toCharArray();

		if ("true".equals(str)) {
			pclass[0] = Boolean.TYPE;
			return Boolean.TRUE;
		} else if ("false".equals(str)) {
			pclass[0] = Boolean.TYPE;
			return Boolean.FALSE;
		}

		Color c = ColorFactory.parseColor(str);
		if (c != null)
			return c;

		if (src[0] == '\'' && src[src.length - 1] == '\'' && src.length >= 2)
			return str.substring(1, str.length() - 1);

		try {
			// ダイメンション判定 (48, 48)
			if (src[0] == '(' && src[src.length - 1] == ')' && src.length >= 2) {
				String s = str.substring(1, str.length() - 1);
				// Tokens are not trimmed, so "(48,48)" parses but "(48, 48)" fails here and the
				// value ends as null.
				String[] toks = s.split(",");

				if (toks.length == 2) {
					int x = Integer.parseInt(toks[0]);
					int y = Integer.parseInt(toks[1]);
					return new Dimension(x, y);
				}
			}
		} catch (Exception e) {
			if (DebugUtil.getDeveloperMode())
				e.printStackTrace();
		}

		try {
			if (src[src.length - 1] == 'f') {
				pclass[0] = Float.TYPE;
				return new Float(str);
			}
		} catch (Exception e) {
			if (DebugUtil.getDeveloperMode())
				e.printStackTrace();
		}

		try {
			if (str.indexOf('.') >= 0) {
				pclass[0] = Double.TYPE;
				return new Double(str);
			}
		} catch (Exception e) {
			if (DebugUtil.getDeveloperMode())
				e.printStackTrace();
		}

		try {
			pclass[0] = Integer.TYPE;
			return new Integer(str);
		} catch (Exception e) {
			if (DebugUtil.getDeveloperMode())
				e.printStackTrace();
		}

		return null;
	}
	
	private static Thread busyThread;
	
	/**
	 * Reports busy for as long as a thread is registered through setBusyThread; the thread's
	 * liveness is not checked.
	 */
	public static boolean isBusy()
	{
		if(busyThread != null)
			return true;
		
		return false;
	}
	
	public static void setBusyThread(Thread t)
	{
		busyThread = t;
	}
	
	public static void clearBusyThread()
	{
		busyThread = null;
	}
	
	/**
	 * Shows the message with a checkbox unless the boolean setting id_skip in section is true.
	 * Ticking the box stores true, so later calls for the same section and id skip the dialog. A
	 * Frame parent selects the frame constructor, and any other parent is cast to Dialog.
	 */
	public static void showHintDialog(final Window parent, String section, String id, String title,
			final String message)
	{
		String key = id+"_skip";
		boolean skip = 
			(boolean)SettingsStore.getObjectOrDefault(section, key, false);
		if(!skip){
			final JCheckBox checkBox = new JCheckBox(CoreText.getText("CORE-0349"));
			final ConfirmDialog dlg;
			if(parent instanceof Frame)
				dlg = new ConfirmDialog((Frame)parent, title){
					final private static Font font = FontUtil.getDefaultFont(14); 
					{
						// The instance initializer builds the content after the ConfirmDialog
						// constructor has run. Plain text is wrapped as HTML with newlines turned
						// into line breaks, while text already starting with <html> is used as is.
						buildMessage(message);
					}
					
					private void buildMessage(String message)
					{
						if(!message.startsWith("<html>"))
							message = "<html><body>"+message.replaceAll("\n", "<BR>")+"</body></html>";
						
						setClosable(false);
						JPanel panel = new JPanel(new BorderLayout());
						JLabel lbl = new JLabel(message);
						lbl.setFont(font);
						panel.add(lbl, BorderLayout.CENTER);
						checkBox.setMargin(new Insets(20, 0, 0, 0));
						panel.add(checkBox, BorderLayout.SOUTH);
						
						panel.setBorder(Borders.createEmptyBorder(20,20));
						addContent(panel);
						pack();
					}
				};
			else
				dlg = new ConfirmDialog((Dialog)parent, title){
					final private static Font font = FontUtil.getDefaultFont(14); 
					{
						buildMessage(message);
					}
					
					private void buildMessage(String message)
					{
						if(!message.startsWith("<html>"))
							message = "<html><body>"+message.replaceAll("\n", "<BR>")+"</body></html>";
						
						setClosable(false);
						JPanel panel = new JPanel(new BorderLayout());
						JLabel lbl = new JLabel(message);
						lbl.setFont(font);
						panel.add(lbl, BorderLayout.CENTER);
						checkBox.setMargin(new Insets(20, 0, 0, 0));
						panel.add(checkBox, BorderLayout.SOUTH);
						
						panel.setBorder(Borders.createEmptyBorder(20,20));
						addContent(panel);
						pack();
					}
				};
			
			// The checkbox is read once setVisible returns and the dialog has been disposed.
			dlg.setVisible(true);
			dlg.dispose();
			if(checkBox.isSelected())
			{
				SettingsStore.putObject(section, key, true);
			}
		}else{
			if(DebugUtil.getDeveloperMode())
				System.out.printf("hint skipped : %s . %s\t\t\t\t\t@@UtDebug\n", section, id);
		}
	}
	
	/**
	 * Changes only the descendants; the container passed in keeps its own enabled state.
	 */
	public static void setEnabledRecursive(Container comp, boolean enabled)
	{
		Component[] comps = comp.getComponents();
		for(int i=0; i< comps.length; i++)
		{
			Component c = comps[i];
			c.setEnabled(enabled);
			if(c instanceof Container)
				setEnabledRecursive((Container)c, enabled);
		}
	}
	
	public static void setWindowImage2(Image image, Icon icon)
	{
		windowImage = image;
		windowIcon = icon;
	}

	/**
	 * Until an image is set, this prints a warning and returns a freshly created 32x32 sample
	 * image on each call.
	 */
	public static Image getWindowImage2()
	{
		if (windowImage == null) {
			System.err.println("UtGUI#getWindowImage() is called before setWindowImage() by app");
			return ImageUtil.createSampleImage(32, 32);
		}
		return windowImage;
	}
	
	/**
	 * トップレベルに表示しようとして、OSレベルで隠れてしまうような場合に使用
	 */
	public static void showOnTop(final Window win, boolean show)
	{
		// Showing sets always-on-top and schedules its removal after the delay of 500 given to
		// ThreadUtil.runAfterDelay; hiding clears it at once.
		win.setVisible(show);
		if(show)
		{
			win.setAlwaysOnTop(true);
			// 一定時間後にAlwaysOnTopを解除
			ThreadUtil.runAfterDelay(500, new Runnable(){
				@Override
				public void run()
				{
					win.setAlwaysOnTop(false);
				}
			});
		}else{
			win.setAlwaysOnTop(false);
		}
	}
}
