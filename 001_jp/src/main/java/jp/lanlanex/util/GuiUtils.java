/*
 * Static Swing and AWT helpers shared by the application's windows. initialize runs once: it
 * installs global AWT event listeners and Ctrl+Alt+Shift shortcut hooks, and it may set the look
 * and feel and font defaults. Static fields hold the focused and hovered components, the pressed
 * keys, and the active window and frame; the getters here only read them. setActiveWindow records
 * the windows that repaintWindows later walks. Geometry helpers clamp bounds to the union of all
 * screens, cached for five seconds, or to a parent. Other groups bind Escape and default-button
 * keys, apply setter specs from strings, show skippable hints, and outline the focused component
 * in red.
 */
package jp.lanlanex.util;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.WeakHashMap;

import javax.swing.AbstractButton;
import javax.swing.ActionMap;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.text.JTextComponent;
import javax.swing.text.Keymap;

import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.graphics.CircleSolver;
import jp.lanlanex.graphics.UtImage;
import jp.lanlanex.graphics.colorpicker.ColorUtils;
import jp.lanlanex.thread.UtThread;
import jp.lanlanex.ui.swing.WindowLayouts;

/**
 * Every member is static, so the class is used without instances.
 */
public class GuiUtils extends SwingUtil{

	// ------------------------------------------------------------
	// JFrame Setup
	// ------------------------------------------------------------

	private static boolean started = false;

	/**
	 * Read only in initialize. When false, neither branch calls UIManager.setLookAndFeel, but the
	 * Mac font and border defaults are still put.
	 */
	static boolean useSystemLookAndFeel = true;

	/**
	 * True once initialize has begun; nothing here resets it.
	 */
	static boolean initialized = false;

	/**
	 * Window.getWindows() が使えればそれを呼び出し、そうでなければ Frame.getFrames() を返す
	 */
	public static Window[] getAllWindows() {
		// The call goes through reflection, so Window.getWindows is resolved only at run time, and
		// only when AppPaths.supportsGetWindows is true.
		try {
			if (AppPaths.supportsGetWindows()) {
				Method method = Window.class.getMethod("getWindows", null);
				return (Window[]) method.invoke(null, null);
			} else {
				// Frame.getFrames lists only Frames, so dialogs and other windows are missing from
				// this result.
				return Frame.getFrames();
			}

		} catch (Exception e) {
			e.printStackTrace();
			// Any failure gives an empty array, never null, so callers can loop without a check.
			return new Window[0];
		}
	}


    /**
     * AWT リスナとショートカットキーのフックを登録する。
     */
	private static void installHooks() {

		GuiUtils.installAwtListeners();
		// Each hook needs control, alt and shift held together with the letter key. The three true
		// flags follow addEventHook's own order (control, alt, shift).
		GuiUtils.addEventHook(KeyEvent.VK_D, true, true, true, new FocusActiveWindow());
		GuiUtils.addEventHook(KeyEvent.VK_E, true, true, true, new OpenCurrentDirTask());
		GuiUtils.addEventHook(KeyEvent.VK_C, true, true, true, new OpenLogDirTask());

		if (DebugUtil.isDeveloperMode()) {
			// developer モードの時のみ有効にする
			GuiUtils.addEventHook(KeyEvent.VK_A, true, true, true, new ToggleDebugTask());
		}

		GuiUtils.addEventHook(KeyEvent.VK_P, true, true, true, new ThreadDumpTask());
		GuiUtils.addEventHook(KeyEvent.VK_L, true, true, true, new LogViewTask());
		GuiUtils.addEventHook(KeyEvent.VK_O, true, true, true, new OpenLogFolderTask());

		// Adds InputStateListener for key and mouse events, next to the FocusTracker that
		// installAwtListeners added for focus, mouse, motion and window events.
		GuiUtils.installMouseListener();
	}

    public static void initDefaults() {
        GuiUtils.initialize(false);   // 既定ではルック＆フィールを適用する
    }

	public static void initialize(boolean lnfNotChanged) {

		// Because of this guard, later calls do nothing whatever their argument, even when the
		// first call's setup failed inside the try.
		if(initialized)return;
		initialized = true;

		try {

			GuiUtils.installHooks();

			// Dynamic layout makes containers lay themselves out again while a window is being
			// resized, not only after the resize ends.
			Toolkit.getDefaultToolkit().setDynamicLayout(true);

			// With lnfNotChanged true, the hooks and dynamic layout are set up, but the look and
			// feel, fonts and borders stay as they are.
			if(lnfNotChanged)return;

			if (AppPaths.keepsDefaultLookAndFeel()) {

				// ルック＆フィールは変更しない

			} else if (AppPaths.isMac()) {

				// Set on a Mac whether or not useSystemLookAndFeel is true.
				System.setProperty("apple.laf.useScreenMenuBar", "true");
				// システムのルック＆フィールを指定する
				if( GuiUtils.useSystemLookAndFeel )
					UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());

				// font set
				Font defaultFont = new Font("Dialog", Font.PLAIN, 12);
				// Every listed widget gets a plain 12-point Dialog font, except tabs, which get
				// the same font at 10 points. If setLookAndFeel above throws, these puts are
				// skipped, because the catch is outside the branch.
				UIManager.put("TabbedPane.font", defaultFont.deriveFont(10f));
			    UIManager.put("Button.font",defaultFont);					// push
			    UIManager.put("ToggleButton.font",defaultFont);
			    UIManager.put("Label.font",defaultFont);
			    UIManager.put("ComboBox.font",defaultFont);
			    UIManager.put("CheckBox.font",defaultFont);
			    UIManager.put("RadioButton.font",defaultFont);

				// A null value removes the look and feel's default border for panels and tabbed
				// panes.
				UIManager.put("Panel.border",null);
				UIManager.put("TabbedPane.border", null);

			} else {

				if( GuiUtils.useSystemLookAndFeel )
				UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * setActiveWindow updates both fields. activeFrame keeps the last Frame passed, even after a
     * non-Frame window becomes active.
     */
    static Window activeWindow = null;
    static Frame activeFrame = null;

    public static Window getActiveWindow() {
        return activeWindow;
    }

    public static void setActiveWindow(Window w) {
        try {
            activeWindow = w;
            // The window becomes a weak key of visibleWindowCache, which getVisibleWindows and
            // repaintWindows walk, so a window never passed here is never repainted by
            // repaintWindows. A null w is stored too but is skipped when the windows are listed.
            visibleWindowCache.put(w, null);
            if (w instanceof Frame) {
                activeFrame = (Frame)w;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * ウィンドウを登録する。
     */
    static HashSet registeredWindows = new HashSet();
    public static void registerWindow(Window w) {
        registeredWindows.add(w);
    }

    /**
     * Weak keys let a window drop out once nothing else references it. The values put here are
     * null.
     */
    static WeakHashMap visibleWindowCache = new WeakHashMap();

    /**
     * 可視ウィンドウの取得。visibleWindowCache はキャッシュのため visible が false になったタイミングでは更新されないため、ここで確認する。
     */
    public static Window[] getVisibleWindows() {
        Set set = visibleWindowCache.keySet();
        ArrayList targetList = new ArrayList();
        for (Iterator iter = set.iterator(); iter.hasNext();) {
            Window w = (Window) iter.next();
            if (w != null && w.isVisible()) {
                targetList.add(w);
            }
        }
        // The order follows the WeakHashMap's iteration, not the order of activation.
        return (Window[]) targetList.toArray(new Window[targetList.size()]);
    }

    /**
     * 可視ウィンドウのリペイントを行う。
     */
    public static void repaintWindows() {
        // The Show* debug listeners call this after they flip a drawing flag. Any exception is
        // printed instead of thrown to them.
        try {
            Window[] visibles = getVisibleWindows();
            for (int offset = 0; offset < visibles.length; offset++) {
                final Window window = visibles[offset];
                window.repaint();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Frame getActiveFrame() {
        return activeFrame;
    }

    /**
     * These fields start null, and no method in this class assigns them; the getters below only
     * read them.
     */
    static Component focusedComponent = null;
    static Component lastFocusComponent = null;
    static Component previousComponent = null;
    /** マウスが最後に動いたコンポーネントと、その中での位置 (FocusTracker が記録する)。 */
    static Component hoverComponent = null;
    static Point screenCenterPoint = null;

    /**
     * フォーカスを持つコンポーネントを返す。
     */
    public static Component getFocusedComponent() {
        return focusedComponent;
    }
    public static Component getPreviousComponent() {
        return previousComponent;
    }
    /**
     * マウスが最後に入ったコンポーネントを返す。
     */
    public static Component getEnteredComponent() {
        // Returns lastFocusComponent, not hoverComponent.
        return lastFocusComponent;
    }
    /**
     * 現在は何も行わない。
     */
    public static void attachDescriptor(Component component, DragController controller) {
    }

    /**
     * Holds boxed key codes; isKeyPressed matches them by int value, not by Integer identity.
     */
    static ArrayList pressedKeys = new ArrayList();

    static boolean busy = false;

    static Component pendingFocusOwner = null;

    static Component trackedComponent;
    static Point trackedPoint;

    /**
     * フォーカスを持つコンポーネントが表示中のテキストコンポーネントかどうかを返す。
     */
    public static boolean isTextFocused() {
        // Uses the focusedComponent field rather than the focus manager (compare
        // isTextFocusOwner), and also requires the component to be visible.
        Component c = getFocusedComponent();
        return (c instanceof JTextComponent) && c.isVisible();
    }

    /**
     * Takes the keyboard focus away from the focused text field (callers check isTextFocused), so
     * that the next key goes to the window's own shortcuts.
     */
    public static void clearTextFocus() {
        KeyboardFocusManager.getCurrentKeyboardFocusManager().clearGlobalFocusOwner();
    }

    public static boolean isModifierKeyDown() {
        // The non-short-circuit | runs all four lookups. The result is true when any of Shift,
        // Control, Alt or Meta is in pressedKeys.
        return isKeyPressed(KeyEvent.VK_SHIFT)
        | isKeyPressed(KeyEvent.VK_CONTROL)
        | isKeyPressed(KeyEvent.VK_ALT)
        | isKeyPressed(KeyEvent.VK_META);
    }

    private static void installAwtListeners() {
        try {
            Toolkit toolkit = Toolkit.getDefaultToolkit();
            // Catching Throwable lets initialize go on without the tracker when
            // addAWTEventListener fails, for instance with the SecurityException it throws when
            // AWT event listening is denied.
            toolkit.addAWTEventListener(new FocusTracker(),
                    AWTEvent.FOCUS_EVENT_MASK
                    | AWTEvent.MOUSE_EVENT_MASK
                    | AWTEvent.MOUSE_MOTION_EVENT_MASK
                    | AWTEvent.WINDOW_EVENT_MASK);
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    public static boolean isBusy() {
        return busy;
    }

    public static void installMouseListener() {

        try {
            Toolkit toolkit = Toolkit.getDefaultToolkit();
            toolkit.addAWTEventListener(new InputStateListener(),
                    AWTEvent.KEY_EVENT_MASK |
                    AWTEvent.MOUSE_EVENT_MASK);

        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    public static Component getPendingFocusOwner() {
        return pendingFocusOwner;
    }

	/**
	 * Scans the shared pressedKeys list. Any exception during the scan is printed, and the key is
	 * reported as not pressed.
	 */
	public static boolean isKeyPressed(int keyCode) {
		try {
			Iterator keys = pressedKeys.iterator();
			while (keys.hasNext()) {
				int code = ((Integer)keys.next()).intValue();
				if (code == keyCode) {
					return true;
				}
			}
			return false;
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return false;
	}

	public static void addEventHook(int keyStroke, boolean control, boolean alt, boolean shift, Runnable r) {

		try {
			// KeyComboListener takes shift first, then control and alt, so the arguments are
			// reordered here; callers pass control, alt, shift.
			KeyComboListener subDispatcher = new KeyComboListener(shift, control, alt, keyStroke, r);
			// The map keeps one dispatcher per Runnable. Registering the same Runnable again
			// replaces the map entry, while both AWT listeners stay installed.
			eventListenerMap.put(r, subDispatcher);

			Toolkit.getDefaultToolkit().addAWTEventListener(subDispatcher, AWTEvent.KEY_EVENT_MASK);
		} catch (Throwable ex) {
			ex.printStackTrace();
		}

	}

	static HashMap eventListenerMap = new HashMap();

	/**
	 * On a Mac, the shortcut key is Command (META_MASK) and "control" means the Control key.
	 * Elsewhere the shortcut is Ctrl and "control" maps to Meta. Alt is ALT_MASK on both, and the
	 * key names below follow the same split.
	 */
	public static final int shortcutMask		= AppPaths.isMac() ? Event.META_MASK : Event.CTRL_MASK;
	public static final int altMask				= AppPaths.isMac() ? Event.ALT_MASK : Event.ALT_MASK;
	public static final int controlMask			= AppPaths.isMac() ? Event.CTRL_MASK : Event.META_MASK;

	public static final String shortcutKeyName	= AppPaths.isMac() ? "Command" : "Ctrl";
	public static final String altKeyName		= AppPaths.isMac() ? "Option" : "Alt";
	public static final String controlKeyName	= AppPaths.isMac() ? "Control" : "Meta";

	public static void addEventHook(int keyStroke, Runnable r) {
		try {
			// Unlike the five-argument overload, no modifier is given; KeyCodeListener is built
			// from the key code alone.
			KeyCodeListener subDispatcher = new KeyCodeListener(keyStroke, r);
			eventListenerMap.put(r, subDispatcher);
			Toolkit.getDefaultToolkit().addAWTEventListener(subDispatcher, AWTEvent.KEY_EVENT_MASK);
		} catch (Throwable ex) {
			ex.printStackTrace();
		}
    }

	public static boolean isWindowActive(Component c) {
		// A null component, or one that is not in any window, counts as inactive.
		Window w = getWindowOf(c);
		if (w == null)
			return false;
		return w.isActive();
	}

	public static boolean isTextFocusOwner(){
		// Asks KeyboardFocusManager directly, so unlike isTextFocused it ignores the
		// focusedComponent field and visibility.
		return KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner() instanceof JTextComponent;
	}

	/**
	 * A null on either side gives false. A component counts as its own ancestor, and only a
	 * Container can be the ancestor of another component.
	 */
	public static boolean isAncestorOrSame(Component parent, Component target) {
		if (parent == null || target == null)
			return false;
		if (parent == target)
			return true;
		if (!(parent instanceof Container))
			return false;
		return ((Container)parent).isAncestorOf(target);
	}

	// ------------------------------------------------------------
	// AWT -> KeyStroke
	// ------------------------------------------------------------
	static HashMap keyListenerMap = new HashMap();

	public static void addKeyListener(KeyListener lis) {
	    addKeyListener(null, lis);
    }

	public static void addKeyListener(Component target, KeyListener lis) {

		try {

			KeyDispatcher subDispatcher;

			subDispatcher = new KeyDispatcher(target, lis);
			// One dispatcher is kept per listener. Adding the same listener twice overwrites the
			// entry, and removeKeyListener then removes only the latest dispatcher.
			keyListenerMap.put(lis, subDispatcher);
			// Each dispatcher is registered with the Toolkit for every key event in the
			// application; target is only handed to KeyDispatcher.
			Toolkit.getDefaultToolkit().addAWTEventListener(subDispatcher, AWTEvent.KEY_EVENT_MASK);

		} catch (Throwable ex) {
			ex.printStackTrace();
		}
	}

	public static void removeKeyListener(KeyListener lis) {
		try {
			KeyDispatcher subDispatcher;
			// A listener that was never added, or was already removed, has no dispatcher. A
			// message is printed and nothing else changes.
			subDispatcher = (KeyDispatcher) keyListenerMap.get(lis);
			if (subDispatcher == null) {
				System.err.println("lis is null :: jp.lanlanex.util.UtGui#removeKeyListener( )");
				return;
			}
			Toolkit.getDefaultToolkit().removeAWTEventListener(subDispatcher);
			keyListenerMap.remove(lis);
		} catch (Throwable ex) {
			ex.printStackTrace();
		}

	}

	
	/**
	 * Changes b in place, against the union of all screens. The size is capped first, then raised
	 * to at least 16. Next the right and bottom edges are pulled inside, and last the left and top
	 * edges, which win when b still cannot fit. Example: on one 1920×1080 screen, b at x 1800 with
	 * width 300 moves to x 1620.
	 */
	public static void clampRectangle(Rectangle b){
		// スクリーン全体の範囲に位置と大きさをクランプする。
	    
		Rectangle screenBounds = getScreenBounds();	
		if(b.width > screenBounds.width)b.width = screenBounds.width;
		if(b.height > screenBounds.height)b.height = screenBounds.height;
		if(b.width < 16)b.width = 16;
		if(b.height < 16)b.height = 16;
		if(b.x + b.width > screenBounds.x + screenBounds.width)b.x = screenBounds.x + screenBounds.width - b.width;
		if(b.y + b.height > screenBounds.y + screenBounds.height)b.y = screenBounds.y + screenBounds.height - b.height;
		// Checked last, so the top-left corner stays on screen when the rectangle is larger than
		// the screen area.
		if(b.x < screenBounds.x)b.x = screenBounds.x;
		if(b.y < screenBounds.y)b.y = screenBounds.y;
	}
	
	
	/**
	 * ウィンドウの位置、大きさをスクリーン内に補正する。
	 * 
	 * @param window
	 */
	public static void fitWindowToScreen(Window window) {

		try {

		String timerKey = "adjust window " + window + " @UtGui";
		PerfTimer.start(timerKey);

            Rectangle b = window.getBounds();
    
            // 10 だけインセット
            screenBounds = CircleSolver.inset(getScreenBounds(), 10);
            // The inset area computed just above is also stored in the shared screenBounds field,
            // replacing the value the static block put there. The clamping follows the same steps
            // as clampRectangle, but against the inset area, and the window only moves at the
            // final setBounds.
            if(b.width > screenBounds.width)b.width = screenBounds.width;
            if(b.height > screenBounds.height)b.height = screenBounds.height;
            if(b.width < 16)b.width = 16;
            if(b.height < 16)b.height = 16;
            if(b.x + b.width > screenBounds.x + screenBounds.width)b.x = screenBounds.x + screenBounds.width - b.width;
            if(b.y + b.height > screenBounds.y + screenBounds.height)b.y = screenBounds.y + screenBounds.height - b.height;
            if(b.x < screenBounds.x)b.x = screenBounds.x;
            if(b.y < screenBounds.y)b.y = screenBounds.y;
    
            window.setBounds(b);

            PerfTimer.printIfSlower(timerKey, 200L);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Set to the primary screen size when the class loads, and overwritten with the inset area by
	 * fitWindowToScreen. getScreenBounds does not read it.
	 */
	static Rectangle screenBounds;
	static{
		// This runs on class load. The initial screenBounds covers only the primary screen size,
		// and ScreenBoundsUpdater is started here.
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		screenBounds = new Rectangle(0, 0, screenSize.width, screenSize.height);
		new ScreenBoundsUpdater().start();
	}

	/**
	 * Because these start at -1 and null, the first getScreenBounds call always computes.
	 */
	static long screenBoundsTime = -1;
	static Rectangle cachedScreenBounds = null;

	/**
	 * キャッシュつきのスクリーンサイズの取得。結果は 5 秒間キャッシュする。
	 * @return 全スクリーンを合わせた範囲
	 */
	protected static Rectangle getScreenBounds() {

		long now = System.currentTimeMillis();
		// Within 5000 ms of the last computation, the same Rectangle object is returned, so
		// callers must not modify it. A change to the screens shows up at most five seconds late.
		if (cachedScreenBounds != null && now < screenBoundsTime + 5000) {
			return cachedScreenBounds;
		}

		PerfTimer.start("calc screen size @UtGui");

		Rectangle result = null;

		GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
		GraphicsDevice[] deviceArray= env.getScreenDevices();

		// Takes the union of each screen device's default configuration bounds. Example:
		// 0,0,1920×1080 and 1920,0,1280×1024 give 0,0,3200×1080.
		for (int offset = 0; offset < deviceArray.length; offset++) {
			GraphicsDevice device = deviceArray[offset];
			GraphicsConfiguration config = device.getDefaultConfiguration();
			Rectangle target = config.getBounds();

			if (result == null) {
				result = target;
			} else
				result.add(target);
		}

		// With no screen devices, a 640×480 area at the origin is used.
		if (result == null)
			result = new Rectangle(0, 0, 640, 480);

		cachedScreenBounds = result;
		screenBoundsTime = now;

		PerfTimer.printElapsed("calc screen size @UtGui");

		return result;
	}

	/**
	 * 親のWindow内側に位置を補正させる。
	 * 
	 * @param terminate 親のウィンドウ
	 * @param dialog 補正するウィンドウ
	 */
	public static void fitWindowInside(Window terminate, Window dialog) {

		// A null parent leaves the dialog unchanged.
		if(terminate == null) return;
		
		// Follows the same clamping steps as clampRectangle, in screen coordinates, against the
		// parent's bounds. Example: a dialog 500 wide at x 900, inside a parent at x 100 with
		// width 800, moves to x 400.
		Rectangle b = dialog.getBounds();
		Rectangle windowBounds = terminate.getBounds();

		if (b.width > windowBounds.width)
			b.width = windowBounds.width;
		if (b.height > windowBounds.height)
			b.height = windowBounds.height;
		if (b.width < 16)
			b.width = 16;
		if (b.height < 16)
			b.height = 16;

			if (b.x + b.width > windowBounds.x + windowBounds.width)
				b.x = windowBounds.x + windowBounds.width - b.width;
			if (b.y + b.height > windowBounds.y + windowBounds.height)
				b.y = windowBounds.y + windowBounds.height - b.height;
			if (b.x < windowBounds.x)
				b.x = windowBounds.x;
			if (b.y < windowBounds.y)
				b.y = windowBounds.y;

		dialog.setBounds(b);

	}

	public static void fitComponentInside(Container container, Component target) {

		// Works in the container's own coordinates, so the limits are 0 to its width and height,
		// not its bounds on screen.
		Rectangle b = target.getBounds();
		Dimension boundsDimension = container.getSize();

		if (b.width > boundsDimension.width)
			b.width = boundsDimension.width;
		if (b.height > boundsDimension.height)
			b.height = boundsDimension.height;
		if (b.width < 16)
			b.width = 16;
		if (b.height < 16)
			b.height = 16;
		if (b.x + b.width > boundsDimension.width)
			b.x = boundsDimension.width - b.width;
		if (b.y + b.height > boundsDimension.height)
			b.y = boundsDimension.height - b.height;
		if (b.x < 0)
			b.x = 0;
		if (b.y < 0)
			b.y = 0;

		target.setBounds(b);
	}

	public static boolean isMaximized(Component target) {

		if (target instanceof Frame) {
			Frame f=(Frame)target;
			// Either maximized bit is enough, so a frame maximized only vertically also counts.
			return ((f.getExtendedState()&Frame.MAXIMIZED_VERT)!=0) || ((f.getExtendedState()&Frame.MAXIMIZED_HORIZ)!=0);
		}else{
			return false;
		}
	}

	public static void centerOnScreen(Component target) {
		// Centers on the primary screen's size from Toolkit; a 400×300 target on a 1920×1080
		// screen goes to 760,390. For windows only, it then clamps against the inset union of all
		// screens.
		Dimension dimension = Toolkit.getDefaultToolkit().getScreenSize();
		int x = (dimension.width - target.getWidth()) / 2;
		int y = (dimension.height - target.getHeight()) / 2;
		target.setLocation(x, y);

		if (target instanceof Window)
			fitWindowToScreen((Window)target);
	}

	/**
	 * 親Windowの中央にあてはめる。
	 * 
	 * @param target
	 */
	public static void centerOnParent(Component target, Component parent) {

		if(parent == null || !parent.isVisible()){
			// 既定 : スクリーンセンター
			centerOnScreen(target);
			return;
		}
		Point screenPoint = new Point();
		// getLocationOnScreen throws IllegalComponentStateException when the parent is not
		// showing. The point then stays at 0,0, and the target is centered as if the parent sat at
		// the screen's origin.
		try {
			screenPoint = parent.getLocationOnScreen();
		} catch (RuntimeException e) {
		    e.printStackTrace();
		    System.out.println("parent : " + parent);
		}
		Dimension dimension = parent.getSize();
		// Example: a parent at 100,50 sized 800×600 and a 400×300 target give 300,200. Unlike
		// centerOnScreen, the result is not clamped to the screen.
		int x = screenPoint.x + (dimension.width - target.getWidth()) / 2;
		int y = screenPoint.y + (dimension.height - target.getHeight()) / 2;
		target.setLocation(x, y);
	}

	/**
	 * このボタンをデフォルトボタンに指定する。ルートペインがまだ無い場合は、コンテナに追加されるのを監視してあとから設定する。
	 *
	 * @param target
	 */
	public static void setDefaultButton(JButton target) {

		target.setDefaultCapable(true);
		JRootPane rootPane = getRootPaneOf(target);

		if (rootPane == null) {
			target.addAncestorListener(new DefaultButtonListener(target));
		} else {
			rootPane.setDefaultButton(target);
		}

	}

	public static void addCancelAction(JButton target, ActionListener _lis) {

		// With no listener, Escape clicks the button itself, which runs the action listeners it
		// already has. With a listener, Escape calls _lis directly, and the button also gets _lis
		// as an action listener.
		addEscapeAction(target, _lis != null ? _lis : new ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				target.doClick();
			}
		});
		target.setActionCommand("cancel");

        if (_lis != null) {
            target.addActionListener(_lis);
        }

	}

	/**
	 * 現在のコンポーネントフォーカス状態に関係なく、ウィンドウ内で ESC がタイプされた場合に受け取るリスナを指定する。
	 *
	 * @param target
	 * @param _lis
	 */
	public static void addEscapeAction(JComponent target, ActionListener _lis) {

		ActionDelegateAction action = new ActionDelegateAction(_lis);

		// ESC
        KeyStroke keystroke = KeyStroke.getKeyStroke((char) 27);
		// The binding uses WHEN_IN_FOCUSED_WINDOW, so Escape fires whenever any component in
		// target's window has focus. A later call on the same component replaces the "cancel"
		// action.
		InputMap inuptMap = target.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		ActionMap actionMap = target.getActionMap();

        // When either map is missing, Escape is left unbound and the component is only printed.
        if (inuptMap == null || actionMap == null) {
            System.out.println("null : " + target);
        } else {
            inuptMap.put(keystroke, "cancel");
			actionMap.put("cancel", action);
        }

	}

	// キャンセル用 ActionListener を保持するクライアントプロパティのキー
	static Object cancelKeyProperty = new Object();

	/**
	 * JTextComponent に対して、クライアントプロパティのリスナへ処理を転送する ESC キーマップを追加する。
	 *
	 * @param target
	 * @param _lis
	 */
	public static void addEscapeKeymap(JTextComponent target, ActionListener _lis) {

		// The listener is kept on the component as a client property, under the unique object key
		// cancelKeyProperty, not in the keymap.
		target.putClientProperty(cancelKeyProperty, _lis);

		// escape Keymap
		Keymap parent = target.getKeymap();
		// Each call builds a keymap named NoidsCancelKeymap whose parent is the component's
		// current keymap, so its other bindings keep working; only Escape is added.
		Keymap newKeymap = JTextComponent.addKeymap("NoidsCancelKeymap", parent);
		KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		newKeymap.addActionForKeyStroke(stroke, new ClientPropertyActionDelegate());
		target.setKeymap(newKeymap);

	}

	/**
	 * 指定されたコンポーネント以下の JTextComponent に ESC キーマップを追加する。
	 *
	 * @param child
	 */
	public static void addCancelListener(Component child, ActionListener _lis2) {
		addCancelListenerRecursive(child, _lis2);
	}

	private static void addCancelListenerRecursive(Component child, ActionListener _lis2) {

		// 全コンポーネントのうち JTextComponent に対して ESC イベントを呼び出すリスナを追加する

		if (child instanceof JTextComponent) {

			// A text component gets the keymap, and its own children are not visited.
			JTextComponent c = (JTextComponent) child;
			GuiUtils.addEscapeKeymap(c, _lis2);

		} else if (child instanceof Container) {

			Component[] children = ((Container) child).getComponents();
			for (int offset = 0; offset < children.length; offset++) {
				addCancelListenerRecursive(children[offset], _lis2);
			}

		} else {

			// Leaf components that are neither text components nor containers are only printed.
			System.out.printf("cc : %s\t\t\t\t\t@UtGui\n", child);
		}
	}

// ------------------------------------------------------------
// Swing Effects Util
// ------------------------------------------------------------

	public static JViewport getEnclosingViewport(final Component c) {
        // Walks up the parents to the nearest JViewport. The component itself is not checked, and
        // reaching a null parent gives null.
        final Container parent = c.getParent();
        if (parent instanceof JViewport)
            return (JViewport) parent;
        if (parent == null)
            return null;
        return getEnclosingViewport(parent);
    }

	public static Window getWindowOf(Component c) {

		if(c == null)return null;

		if (c instanceof Window)
			return (Window)c;

		// getWindowAncestor returns a Window or null, so this check only filters out null.
		Window ancestor = SwingUtilities.getWindowAncestor(c);
		if (ancestor instanceof Window)
			return ancestor;

		return null;
	}

	public static Frame getFrameOf(Component c) {

		if(c == null)return null;
		if (c instanceof Frame)
			return (Frame)c;

		// A Window that is not a Frame, such as a dialog, gives null rather than its owner frame.
		if (c instanceof Window)
			return null;

		Window ancestor = SwingUtilities.getWindowAncestor(c);
		if (ancestor instanceof Frame)
			return (Frame)ancestor;

		return null;
	}

	public static JRootPane getRootPaneOf(Component c) {
		return SwingUtilities.getRootPane(c);
	}

	public static void registerWindowCursors(Window w) {
		WindowLayouts.enableCloseOnFocusLoss(w);
	}


// ------------------------------------------------------------
// Misc
// ------------------------------------------------------------

	static Image windowImage;
	static Icon windowIcon;

	/**
	 * ウィンドウ用のイメージとアイコンを登録する。
	 */
	public static void setWindowImage2(Image image, Icon windowIcon2) {
		windowImage = image;
		windowIcon = windowIcon2;
	}

	/**
	 * 登録されたウィンドウ用イメージを返す。未登録の場合はサンプルイメージを返す。
	 *
	 * @return
	 */
	public static Image getWindowImage2() {
		// With no image registered, each call prints a warning and returns a 32×32 sample image
		// instead of null.
		if (windowImage == null) {
			System.err.println("UtGUI#getWindowImage() is called before setWindowImage() by app");
			return UtImage.createSampleImage(32, 32);
		}
		return windowImage;
	}

	public static void setAlwaysOnTopVisible(Window w, boolean visible) {
		// 表示時に一時的に最前面属性を用いる
		w.setVisible(visible);
		// The window is set always-on-top only after it is shown, and AlwaysOnTopReset is
		// scheduled 500 ms later through UtThread.
		if (visible) {
			w.setAlwaysOnTop(true);
			UtThread.invokeLater(500, new AlwaysOnTopReset(w));
		} else {
			w.setAlwaysOnTop(false);
		}
	}

// ------------------------------------------------------------
// JFrame Setup
// ------------------------------------------------------------

	static HashMap styleMap = new HashMap();

	public static Point convertPoint(Point p, Component source, Component result) {
		// Both components must be showing for getLocationOnScreen. Example: a source at screen
		// 100,100, p at 10,20 and a result component at 50,60 give 60,60. The Point from
		// result.getLocationOnScreen becomes the return value.
		Point dp = source.getLocationOnScreen();
		Point rp = result.getLocationOnScreen();
		rp.x = dp.x + p.x - rp.x;
		rp.y = dp.y + p.y - rp.y;
		return rp;
	}

	public static Point getMouseScreenPoint(MouseEvent ev) {

		// A null event gives null. Without a component, the event point is returned untranslated.
		if( ev == null )return null;

		Component c = ev.getComponent();
		// MouseEvent.getPoint returns a new Point, so translating it leaves the event unchanged.
		Point result = ev.getPoint();

		if( c != null ){
			Point p = c.getLocationOnScreen();
			result.translate(p.x, p.y);
		}

		return result;
	}

	public static void addResizeListener(Container container, Component component) {
		ComponentListener lis = new FillResizeListener(component);
		container.addComponentListener(lis);
	}

    public static Rectangle getBoundsOnScreen(Component target) {

        try {
            // On failure, typically because the component is not showing, a 0,0,0,0 rectangle is
            // returned. Developer mode prints the full trace; otherwise only the message is
            // printed.
            Rectangle b = target.getBounds();
            b.setLocation(target.getLocationOnScreen());
            return b;
        } catch (Exception ex) {
            if (DebugUtil.isDeveloperMode()) {
                ex.printStackTrace();
            } else {
                System.out.printf("%s @@UtGui#getBoundsOnScreen() \n", ex.getMessage());
            }
        }
        return new Rectangle(0, 0, 0, 0);
    }

	public static void removeFromParent(Component target) {
		if(target == null)return;
		if(target.getParent() != null){
			target.getParent().remove(target);
		}
	}

	private static Frame defaultFrame = null;

	public static Frame getDefaultFrame() {

		// A frame set through setDefaultFrame wins; otherwise the last active frame is returned,
		// which may be null.
		if(defaultFrame != null)return defaultFrame;
		return getActiveFrame();
	}

	public static void setDefaultFrame(Frame frame) {
		defaultFrame  = frame;
	}

	/**
	 *
	 * @param c
	 * @param param
	 *            "名前:値" を ; で区切った setter の指定
	 */
	public static void setupProperties(Component c, String param) {

		// Example: "opaque:false; preferredSize:(200,30); alignmentX:0.5f" calls setOpaque(false),
		// setPreferredSize with a 200×30 Dimension, and setAlignmentX(0.5f). A pair whose value
		// holds another ':' splits into more than two parts and is skipped.
		try {
			Class cClass = c.getClass();

			String[] strs = param.split(";");

			for (int offset = 0; offset < strs.length; offset++) {

				try {
					String[] values = strs[offset].trim().split(":");

					if( values == null ||
							values.length != 2)continue;

					// e.g. setLocation
					String methodName = values[0];
					// Only the first letter is upper-cased, so opaque becomes setOpaque.
					String setterName = "set" + methodName.substring(0, 1).toUpperCase() + methodName.substring(1);

					String val = values[1];
					Class[] classes = new Class[1];
					// For booleans and numbers, parseValue fills classes[0] with a primitive type.
					// For Color, String and Dimension it leaves classes[0] null, and the value's
					// own class is used instead.
					Object value = parseValue(val, classes);

					if(value == null){
						if (DebugUtil.isDeveloperMode())
							DebugUtil.printStackFrom(3);
						continue;
					}

					Class argType = classes[0] != null ? classes[0] : (Class)value.getClass() ;

					// getMethod finds only public methods whose parameter type matches exactly, so
					// an int value cannot reach a setter that takes float. Such an error lands in
					// the per-pair catch, and the next pair still runs.
					Method setterMethod = cClass.getMethod(setterName, new Class[] {argType});
					setterMethod.invoke(c, new Object[] {value});

				} catch (Exception ex) {
					if(DebugUtil.isDeveloperMode())ex.printStackTrace();
					else System.out.printf("UtGui#setup() error :: %s\n",  ex.getLocalizedMessage());
				}

			}

		} catch (Throwable ex) {
			ex.printStackTrace();
			if (DebugUtil.isDeveloperMode())ex.printStackTrace();
		}

	}

	/**
	 *
	 * @param val
	 * @param classes
	 *            セットアップ引数の型を保持させるための引数
	 * @return
	 */
	private static Object parseValue(String val, Class[] classes) {

		// The value is tried in this order: true or false, a color ColorUtils recognizes, 'quoted'
		// text, (w,h) as a Dimension, a trailing f as float, a '.' as double, then int. The result
		// is null when all of them fail. Example: "12" gives Integer 12 with int.class, and "1.5"
		// gives a Double with double.class.
		val = val.trim();
		char[] chars = val.toCharArray();

		if("true".equals(val)){
			classes[0] = boolean.class;
			return Boolean.TRUE;
		}else if("false".equals(val)){
			classes[0] = boolean.class;
			return Boolean.FALSE;
		}

		Color color = ColorUtils.parseColor(val);
		// Colors are checked before numbers, so any string ColorUtils accepts is never read as a
		// number.
		if(color != null)return color;

		// The quotes are stripped: 'abc' gives the String abc.
		if( chars[0] == '\'' &&
				chars[chars.length-1] == '\'' &&
				chars.length >= 2)
			return val.substring(1, val.length() - 1);

		try {
			if (chars[0] == '(' &&
					chars[chars.length-1] == ')' &&
					chars.length >= 2) {
				String vals[] = val.substring(1, val.length() - 1).split(",");
				// Only exactly two plain integers make a Dimension. "(200,30)" works, but "(200,
				// 30)" fails, because Integer.parseInt rejects the space, and the value ends up
				// unparsable.
				if (vals.length == 2)
					return new Dimension(Integer.parseInt(vals[0]), Integer.parseInt(vals[1]));
			}
		} catch (Exception ex) {
			if (DebugUtil.isDeveloperMode())
				ex.printStackTrace();
		}

		try {
			// A trailing f marks a float, as in 0.5f, and Float's parser accepts that suffix.
			if( chars[chars.length-1] == 'f' ){
				classes[0] = float.class;
				return new Float(val);
	        }
		} catch (Exception ex) {
			if (DebugUtil.isDeveloperMode())
				ex.printStackTrace();
		}

        try {
            if (val.indexOf('.') >= 0) {
                classes[0] = double.class;
                return new Double(val);
            }
        } catch (Exception ex) {
            if (DebugUtil.isDeveloperMode())
                ex.printStackTrace();
        }

        try {
            // classes[0] is set before parsing. When parsing fails, null is returned and the
            // caller ignores classes.
            classes[0] = int.class;
            return new Integer(val);
        } catch (Exception ex) {
            if (DebugUtil.isDeveloperMode())
                ex.printStackTrace();
        }

        return null;
    }

	private static Thread waitingThread;
	public static boolean isWaiting() {
		// An expired limit clears the waiting thread first, and a limit of 0 means no expiry.
		// Example: setWaitingThread(t, 3000) makes this true for three seconds after the call,
		// then false.
		if(waitingLimit != 0 && waitingLimit < System.currentTimeMillis()){
			waitingThread = null;
			waitingLimit = 0;
		}
		if(waitingThread != null)
			return true;
		return false;
	}

	/**
	 * 待機中のスレッドを指定する（期限なし）。
	 * @param dummy
	 */
	public static void setWaitingThread(Thread dummy) {
		setWaitingThread(dummy, 0);
	}
	
	private static long waitingLimit = 0; 

	/**
	 * timeout is in milliseconds, and 0 stores no limit.
	 */
	public static void setWaitingThread(Thread t, int timeout) {
		waitingThread = t;
		waitingLimit = timeout == 0 ? 0 : System.currentTimeMillis() + timeout;
	}

	public static void clearWaitingThread(){
		// Leaves waitingLimit as it is; the next setWaitingThread replaces the old limit.
		waitingThread = null;
	}

	public static void showSkippableHint(Window w, String category, String id, String title, String msg) {
		// The skip flag is stored per category under id + "_skip" and defaults to false.
		String skipKey = id + "_skip";
		boolean skip = ((Boolean)ComponentSetup.getValueOrDefault(category, skipKey, Boolean.FALSE)).booleanValue();
		if (skip == false) {
			MessageDialog dialog;
			// w must be a Frame or a Dialog; any other Window fails the cast.
			if (w instanceof Frame) {
				dialog = new MessageDialog((Frame) w, title, msg);
			} else {
				dialog = new MessageDialog((Dialog) w, title, msg);
			}
			dialog.setVisible(true);
			dialog.dispose();
			// The checkbox is read after setVisible(true) returns and the dialog is disposed.
			// Ticking it stores true, so later calls with this category and id skip the dialog.
			if (dialog.checkBox.isSelected()) {
				ComponentSetup.putValue(category, skipKey, Boolean.TRUE);
			}
		} else {
			if(DebugUtil.isDeveloperMode())
				System.out.printf("hint skipped : %s . %s\t\t\t\t\t@@UtDebug\n", category, id);
		}
	}

	/**
	 * コンテナ内のコンポーネントの有効状態を再帰的にセットする。
	 * @param box
	 * @param enabled
	 */
	public static void setEnabledRecursive(Container box, boolean enabled) {
		// Only the children change, not box itself; nested containers are walked depth first.
		Component[] list = box.getComponents();
		for (int offset = 0; offset < list.length; offset++) {
			Component target = list[offset];
			target.setEnabled(enabled);
			if (target instanceof Container) {
				setEnabledRecursive((Container) target, enabled);
			}
		}
	}

	private static LogSink logger;

	public static void recordLog(String log, int type) {
		try {
			// Until a logger is set through setLogger, records are dropped.
			if(logger!= null){
				logger.log(log, type);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void setLogger(LogSink logger) {
		GuiUtils.logger  = logger;
	}

	/**
	 * Holds one PopupState per window, created on first use and kept afterwards, with its timer,
	 * current target and saved border.
	 */
	static HashMap focusBorderMap = new HashMap();

	/**
	 * ウィンドウのフォーカスボーダー表示を切り替える。
	 *
	 * @param w 対象ウィンドウ
	 * @param on on にする場合 true
	 */
	public static void setFocusBorderEnabled(Window w, boolean on) {

		PopupState state = (PopupState) focusBorderMap.get(w);
		if (state == null) {
			state = new PopupState();
			state.window = w;
			focusBorderMap.put(w, state);
		}

		final PopupState finState = state;
		// A second call with on while the timer runs does nothing. The 100 ms Swing Timer fires on
		// the event dispatch thread.
		if (on == true) {
			if (state.timer == null) {
				ActionListener lis = new DelegatingActionListener(finState);
				state.timer = new Timer(100, lis);
				state.timer.start();
			}
		} else {
			// Turning the outline off restores the current target's saved border before the timer
			// stops, so no red border is left behind.
			if (state.timer != null) {

				// 状態を戻す
				restoreFocusBorder(state);

				state.timer.stop();
				state.timer = null;
			}
		}
	}

	/**
	 * When the window's focus owner has changed, the previous target gets its saved border back. A
	 * new JComponent target has its border saved and replaced by a 3-pixel red line; a null or
	 * non-JComponent target saves null.
	 */
	static void updateFocusBorder(PopupState state) {
		// フレーム内でフォーカスを持っているコンポーネントの枠を赤で表示する。
		Component newTarget = state.window.getFocusOwner();

		if (newTarget != state.target) {
		    // 枠を戻す
		    restoreFocusBorder(state);

            // 新ターゲットを決めて設定する。
			state.target = newTarget;
			System.out.printf("######## focus changed : %s\t\t\t\t\t@@CubismFrame\n", newTarget);

			// 枠の変更
			if (newTarget instanceof JComponent) {
				JComponent c = (JComponent) newTarget;
				state.border = c.getBorder();
				c.setBorder(BorderUtil.createLineBorder(Color.RED,  3));
			} else {
				state.border = null;
			}
		}
	}

	private static void restoreFocusBorder(PopupState state) {

		// Only JComponent targets had their border replaced, so other targets need nothing here.
		if (state.target instanceof JComponent) {
			((JComponent) state.target).setBorder(state.border);
		}
	}

	public static void setFocusCycleEnabled(Window w, boolean b) {
		if (b == true) {
			// Passing null drops the window's own traversal policy, so the default traversal
			// applies again; false installs WindowFocusPolicy instead.
			w.setFocusTraversalPolicy(null);
		} else {
			w.setFocusTraversalPolicy(new WindowFocusPolicy(w));
		}
	}

	public static AbstractButton getSelectedButton(ButtonGroup group) {
		// Returns the first selected button in the group's order, or null when none is selected.
		for (Enumeration e = group.getElements(); e.hasMoreElements();) {
			AbstractButton b = (AbstractButton) e.nextElement();
			if (b.isSelected()) {
				return b;
			}
		}
		return null;
	}

}
