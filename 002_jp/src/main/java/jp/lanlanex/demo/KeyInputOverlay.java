/*
 * Shows a small always-on-top, undecorated dialog next to the mouse pointer with the keys and
 * mouse actions being used, such as "Ctrl + Shift + S" or "Ctrl + [Click]". start() builds the
 * dialog, starts a 150 ms Swing timer and registers a toolkit-wide AWT listener; stop() undoes all
 * three. Each key or mouse event updates shared fields in onAwtEvent: modifier flags,
 * keyChar/keyCode, mouseAction and lastPoint. It then calls refresh, which rebuilds text and
 * either sizes, places and shows the dialog or hides it by shrinking it to zero size. The timer
 * clears the key and mouse state after 600 ms without events, which hides the overlay.
 */
package jp.lanlanex.demo;

import a.CoreStrings;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.Timer;

import jp.lanlanex.graphics.GraphicsUtil;
import jp.lanlanex.graphics.UtImage;
import jp.lanlanex.graphics.GraphicsContext;
import jp.lanlanex.graphics.icon.NinePatchIcon;
import jp.lanlanex.graphics.xor.XorPainter;
import jp.lanlanex.thread.ThreadUtil;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.util.AppPaths;
import jp.lanlanex.util.Profiler;
import jp.lanlanex.util.SettingsStore;
import jp.lanlanex.util.UrlUtil;
import jp.lanlanex.util.GuiUtils;
import jp.lanlanex.util.FontUtil;

public class KeyInputOverlay {
	private static boolean debug = false;
	static {
		if (debug && DebugUtil.getDeveloperMode()) {
			System.out.println(" < DEBUG : jp.lanlanex.demo.DemoMovieSupport2 > ");
		}
	}

	private JFrame owner;
	/**
	 * Null until start() runs; every method that touches it relies on that, which holds on the
	 * event paths because the listener is only registered in start().
	 */
	private JDialog dialog;
	private MyPanel panel = new MyPanel();

	/**
	 * Paints the nine-patch key background at the origin, then draws the current text on top of
	 * it.
	 */
	class MyPanel extends JPanel {

		NinePatchIcon keyIcon;

		// コンストラクタ
		{
			initPanel();
		}
		private void initPanel() {
			setOpaque(true);

			//// icon
			createIcon();
		}
		/**
		 * Loads key_icon.png relative to MyPanel and wraps it as a nine-patch icon with argument
		 * 5; onTimerTick can call this again to rebuild the icon.
		 */
		private void createIcon() {
			keyIcon = NinePatchIcon.create(this,
					UtImage.loadImageFromUrl(UrlUtil.getResourceUrl(MyPanel.class, "key_icon.png")),
					5);

		}

		@Override
		protected void paintComponent(Graphics graphics) {
			Graphics2D g2 = (Graphics2D)graphics;
			g2.setColor(Color.WHITE);
			// Fallback creation uses argument 14, unlike createIcon's 5.
			if (keyIcon == null) {
				keyIcon = NinePatchIcon.create(this,
						UtImage.loadImageFromUrl(UrlUtil.getResourceUrl(MyPanel.class, "key_icon.png")),
						14);
			}
			// The background is painted before the early return, so it shows even when no text is
			// drawn.
			keyIcon.paintIcon(this, g2, 0, 0);

			Profiler.start("calc bounds @DemoMovieSupport2.MyPanel");
			if (keys == null) return;

			graphics.setColor(Color.WHITE);
			GraphicsUtil.setQualityHints(graphics);
			graphics.setFont(font);
			int h = getHeight();
			float fsize = font.getSize2D();
			int x = 2;
			// Centres the font size box vertically, then lifts the baseline by 15% of the size;
			// e.g. h=30, fsize=20 gives 30 - 5 - 3 = 22.
			int y = (int)(h - (h - fsize) / 2 - fsize * 0.15f);
			graphics.drawString(text, x, y);
			Profiler.printIfSlower("calc bounds @DemoMovieSupport2.MyPanel", 5);
		}

	}

	/**
	 * Display string produced by rebuildText; both the panel and resizeToText read it.
	 */
	private String text = "";
	/**
	 * Screen position of the last mouse press, drag or move, used by positionDialog.
	 */
	private Point lastPoint = null;
	private boolean ctrlDown = false;
	private boolean altDown = false;
	private boolean shiftDown = false;
	private boolean dragging = false;
	private boolean leftDown = false;
	private boolean rightDown = false;
	private char keyChar = '\0';
	private MouseAction mouseAction = MouseAction.MOUSE_NONE;
	private int keyCode = 0;
	/**
	 * ASCII 33 to 126; a keyChar found here is shown as itself, upper-cased.
	 */
	private String printableChars = "!\"#$%&'()*+,-./0123456789:;<=>?@ABCDEFGHIJKLMNOPQRSTUVWXYZ[\\]^_`abcdefghijklmnopqrstuvwxyz{|}~";
	/**
	 * Maps VK codes, autoboxed to Integer, to display names for keys with no printable character.
	 */
	private final static HashMap keyNames;

	private ArrayList modifiers = new ArrayList();
	private ArrayList keys = new ArrayList();
	private long lastEventTime = 0L;
	/**
	 * Which side of the pointer the dialog sits on; positionDialog flips these and onTimerTick
	 * resets them.
	 */
	boolean placeLeft = true;
	boolean placeAbove = true;
	/**
	 * Off-screen image whose graphics supplies font metrics for sizing before the dialog has any
	 * content.
	 */
	private BufferedImage scratchImage = new BufferedImage(10,10, BufferedImage.TYPE_INT_ARGB);
	private Graphics2D scratchGraphics;
	private Font font = createDefaultFont();
	private AWTEventListener eventListener = null;
	Timer timer;
	static {
		keyNames = new HashMap();
		keyNames.put(KeyEvent.VK_LEFT, CoreStrings.lookup("CORE-0340"));
		keyNames.put(KeyEvent.VK_UP, CoreStrings.lookup("CORE-0341"));
		keyNames.put(KeyEvent.VK_RIGHT, CoreStrings.lookup("CORE-0342"));
		keyNames.put(KeyEvent.VK_DOWN, CoreStrings.lookup("CORE-0343"));
		keyNames.put(KeyEvent.VK_F1, "F1");
		keyNames.put(KeyEvent.VK_F2, "F2");
		keyNames.put(KeyEvent.VK_F3, "F3");
		keyNames.put(KeyEvent.VK_F4, "F4");
		keyNames.put(KeyEvent.VK_F5, "F5");
		keyNames.put(KeyEvent.VK_F6, "F6");
		keyNames.put(KeyEvent.VK_F7, "F7");
		keyNames.put(KeyEvent.VK_F8, "F8");
		keyNames.put(KeyEvent.VK_F9, "F9");
		keyNames.put(KeyEvent.VK_F10, "F10");
		keyNames.put(KeyEvent.VK_F11, "F11");
		keyNames.put(KeyEvent.VK_F12, "F12");
		keyNames.put(KeyEvent.VK_SCROLL_LOCK, "Scroll Lock");
		keyNames.put(KeyEvent.VK_WINDOWS, "Windows");
		keyNames.put(KeyEvent.VK_NUM_LOCK, "Num Lock");
		keyNames.put(KeyEvent.VK_INSERT, "Insert");
		keyNames.put(KeyEvent.VK_PAGE_UP, "Page Up");
		keyNames.put(KeyEvent.VK_PAGE_DOWN, "Page Down");
		keyNames.put(KeyEvent.VK_END, "End");
		keyNames.put(KeyEvent.VK_HOME, "Home");
	}


	/**
	 * Passes name/style/size rows to FontUtil as candidates in this order; FontUtil decides which
	 * one is returned.
	 */
	private Font createDefaultFont() {
		return FontUtil
			.getAvailableFont(new Object[][] {
			         {CoreStrings.lookup("CORE-0344"),  Font.PLAIN, 20.0f},
					 {CoreStrings.lookup("CORE-0345"), Font.BOLD, 20.0f},
					 {CoreStrings.lookup("CORE-0346"),  Font.PLAIN, 20.0f},
					 {"MS UI Gothic",     Font.BOLD, 20.0f},
					 {"Osaka", Font.BOLD, 20.0f}
			});
	}
	/**
	 * コンストラクタ
	 */
	public KeyInputOverlay(JFrame owner) {
		super();
		this.owner = owner;
		initialize();
	}

	/**
	 * Builds the listener but does not register it; start() does that.
	 */
	private void initialize() {
		scratchGraphics = scratchImage.createGraphics();

		eventListener = new AWTEventListener() {
			public void eventDispatched(AWTEvent event) {
				onAwtEvent(event);
			}
		};
	}

	private void onAwtEvent(AWTEvent event) {
		try {
			int id = event.getID();
			boolean shouldRefresh2 = false;
			boolean released2 = false;
			boolean doNotRefresh2 = false;

			// Modifier flags are first taken from the event's own mask; the key branches below may
			// then override them.
			if (event instanceof InputEvent) {
				InputEvent inputEvent = (InputEvent)event;

				ctrlDown = inputEvent.isControlDown();
				shiftDown = inputEvent.isShiftDown();
				altDown = inputEvent.isAltDown();
			}

			// Events from buttons skip every other branch: key state is cleared, but mouseAction
			// and lastPoint keep their values and no immediate refresh is requested.
			if (event.getSource() instanceof AbstractButton) {
				keyChar = '\0';
				keyCode = 0;
			} else if (id == KeyEvent.KEY_PRESSED) {
				KeyEvent keyEvent = (KeyEvent)event;
				// A modifier press only sets its flag, so keyChar keeps its previous value.
				if (keyEvent.getKeyCode() == KeyEvent.VK_CONTROL) {
					ctrlDown = true;
				} else if (keyEvent.getKeyCode() == KeyEvent.VK_SHIFT) {
					shiftDown = true;
				} else if (keyEvent.getKeyCode() == KeyEvent.VK_ALT) {
					altDown = true;
				} else {
					keyChar = keyEvent.getKeyChar();
					keyCode = keyEvent.getKeyCode();
				}
				shouldRefresh2 = true;
			} else if (id == KeyEvent.KEY_RELEASED) {
				KeyEvent keyEvent = (KeyEvent)event;
				if (keyEvent.getKeyCode() == KeyEvent.VK_CONTROL) {
					ctrlDown = false;
				}
				if (keyEvent.getKeyCode() == KeyEvent.VK_SHIFT) {
					shiftDown = false;
				}
				if (keyEvent.getKeyCode() == KeyEvent.VK_ALT) {
					altDown = false;
				}

				// Release does not request a refresh, so the text stays up until the delayed
				// rebuild scheduled in refresh.
				keyChar = '\0';
				keyCode = 0;
			} else if (event instanceof MouseEvent) {
				MouseEvent mouseEvent = (MouseEvent)event;
				// Mouse events clear keyCode but not keyChar, so a click while a key is still held
				// can show both.
				keyCode = 0;
				if (id == MouseEvent.MOUSE_PRESSED) {
					if (mouseEvent.getButton() == MouseEvent.BUTTON1) {
						leftDown = true;
						mouseAction = MouseAction.MOUSE_CLICK;
					} else if (mouseEvent.getButton() == MouseEvent.BUTTON3) {
						rightDown = true;
						mouseAction = MouseAction.MOUSE_CLICK_RIGHT;
					}
					lastPoint = mouseEvent.getLocationOnScreen();
					shouldRefresh2 = true;
				} else if (id == MouseEvent.MOUSE_RELEASED) {
					if (mouseEvent.getButton() == MouseEvent.BUTTON1) {
						leftDown = false;
					} else if (mouseEvent.getButton() == MouseEvent.BUTTON3) {
						rightDown = false;
					}
					// released2 is set only when a drag ends; it makes refresh rebuild the text
					// and hide the dialog.
					if (dragging) {
						released2 = true;
					}
					dragging = false;
					mouseAction = MouseAction.MOUSE_NONE;
					keyChar = '\0';
				} else if (id == MouseEvent.MOUSE_DRAGGED) {
					boolean startDrag = !dragging;
					dragging = true;
					lastPoint = mouseEvent.getLocationOnScreen();
					if (leftDown) mouseAction = MouseAction.MOUSE_DRAGGED;
					else if (rightDown) mouseAction = MouseAction.MOUSE_DRAGGED_RIGHT;
					shouldRefresh2 = true;
				} else if (id == MouseEvent.MOUSE_MOVED) {
					mouseAction = MouseAction.MOUSE_MOVE;
					lastPoint = mouseEvent.getLocationOnScreen();
					// Moves only record the pointer: doNotRefresh2 skips both the timestamp and
					// refresh, so moving the mouse does not keep the overlay alive.
					doNotRefresh2 = true;
				} else if (id == MouseEvent.MOUSE_WHEEL) {
					MouseAction old = mouseAction;
					MouseWheelEvent mwe = (MouseWheelEvent)event;
					mouseAction = mwe.getWheelRotation() > 0 ? MouseAction.MOUSE_WHEEL_PLUS : MouseAction.MOUSE_WHEEL_MINUS;
					// An immediate refresh happens only when the wheel direction changes; further
					// scrolling in the same direction still updates lastEventTime through
					// refresh(false, false).
					if (old != mouseAction) {
						shouldRefresh2 = true;
					}
				}
			}
			if (!doNotRefresh2) {
				lastEventTime = System.currentTimeMillis();
				refresh(shouldRefresh2, released2);
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	/**
	 * Rebuilds the text when either flag is set, then hides on release or empty text, shows on
	 * refresh, and otherwise schedules a rebuild 600 ms later. E.g. a key release arrives as
	 * (false, false): the old text stays up until the delayed rebuild finds keyChar cleared.
	 */
	private void refresh(boolean refresh, boolean release) {
		if (debug) {
			System.out.println("DemoMovieSupport2 # refresh() ");
		}
		if (release || refresh) {
			rebuildText();
		}
		if (release || text.length() == 0) {
			refreshHide();
		} else {
			if (refresh) {
				refreshShow();
			} else {
				// A new run is scheduled only when none is pending under this key, so later events
				// do not push it back.
				if (!ThreadUtil.isScheduled("demo:cleanup")) {
					ThreadUtil.scheduleKeyedOrReplace(600, "demo:cleanup", true, new Runnable() {
						public void run() {
							if (debug)
								System.out.println(
									"refresh_later     DemoMovieSupport2.refresh(...).new Runnable() {...} # run() ");
							rebuildText();
							// release is false on this path, so hiding here depends only on the
							// text being empty.
							if (release || text.length() == 0) {
								refreshHide();
							} else {
								refreshShow();
							}
						}
					});
				}
			}

		}
		// Repaints on every call, so the panel shows the current text even when size and position
		// are left alone.
		panel.repaint();
	}
	private void refreshShow() {
		if (debug) System.out.println("DemoMovieSupport2 # refreshShow() ");
		// While the XOR painter is active, or the graphics context changed within 300 ms, the
		// dialog keeps its size and position and is only made visible.
		boolean isPainted = XorPainter.isPainted() || GraphicsContext.wasUpdatedWithin(300);
		if (debug) System.out.printf("xor  : %s\t\t\t\t\t@DemoMovieSupport2\n", ""+isPainted);
		if (!isPainted) {
			// Resizing must come first: positionDialog returns early while the size is zero after
			// hideDialog.
			resizeToText();
			positionDialog();
		}
		showDialog();
	}

	private void refreshHide() {
		if (debug) {
			System.out.println("DemoMovieSupport2 # refreshHide() ");
		}
		hideDialog();
	}


	/**
	 * Pads the string bounds by 4 px in width and 6 px in height; e.g. 120x24 bounds give a 124x30
	 * dialog.
	 */
	private void resizeToText() {
		if (text == null || text.length() == 0) return;
		scratchGraphics.setFont(font);
		FontMetrics metrics = scratchGraphics.getFontMetrics();
		Rectangle2D bi = metrics.getStringBounds(text, scratchGraphics);
		int width = (int)(bi.getWidth() + 4);
		int height = (int)(bi.getHeight() + 6);
		dialog.setSize(width, height);
	}

	/**
	 * Puts the dialog 60 px from the pointer on each axis and flips to the other side if it would
	 * cross the active window's edge. E.g. x=100, window x=0, width 124: 100-60-124 < 0, so
	 * placeLeft becomes false and newX is 160.
	 */
	private void positionDialog() {
		if (lastPoint == null) return;

		Window window = GuiUtils.getActiveWindow();
		Rectangle b = window.getBounds();
		Rectangle d = dialog.getBounds();
		if (d.width == 0 || d.height == 0) return;

		// No side flips during a drag, so the overlay stays on the same side for the whole drag.
		if (!dragging) {
			if (placeLeft) {
				if (lastPoint.x - 60 - d.width < b.x) {
					placeLeft = false;
				}
			} else {
				if (lastPoint.x + 60 + d.width > b.x + b.width) {
					placeLeft = true;
				}
			}

			if (placeAbove) {
				if (lastPoint.y - 60 - d.height < b.y) {
					placeAbove = false;
				}
			} else {
				if (lastPoint.y + 60 + d.height > b.y + b.height) {
					placeAbove = true;
				}
			}
		}

		int newX = lastPoint.x + (placeLeft ? -60 - d.width : 60);
		int newY = lastPoint.y + (placeAbove ? -60 - d.height : 60);

		if (d.x == newX && d.y == newY) {
			// nop
		} else {
			dialog.setLocation(newX, newY);
		}
	}

	/**
	 * Only the first call makes the dialog visible; later hiding and showing are done by size
	 * changes. Focus then goes back to the active window.
	 */
	private void showDialog() {
		if (!dialog.isVisible()) {
			Window window = GuiUtils.getActiveWindow();
			dialog.setVisible(true);
			window.requestFocus();
		}
	}

	private void hideDialog() {
		if (debug)
			System.out.printf("hide\t\t\t\t\t@@DemoMovieSupport2\n");
		// Sets the size to 0x0 instead of calling setVisible(false), so showDialog's visibility
		// check stays false afterwards.
		dialog.setSize(0, 0);
	}

	/**
	 * Trims the string and skips it when null or empty.
	 */
	void addIfNotBlank(ArrayList list, String string) {
		if (string == null) return;
		string = string.trim();
		if (string.length() == 0) return;

		list.add(string);
	}

	private void rebuildText() {
		keys.clear();
		modifiers.clear();

		// Modifiers are listed only alongside a key or mouse action, so Ctrl on its own produces
		// empty text.
		if (keyChar != '\0' || mouseAction != MouseAction.MOUSE_NONE) {
			if (ctrlDown) addIfNotBlank(modifiers, "Ctrl");
			if (altDown) addIfNotBlank(modifiers, "Alt");
			if (shiftDown) addIfNotBlank(modifiers, "Shift");
		}

		// Control and space characters are mapped to names: 9 Tab, 10 Enter, 8 Back Space, 32
		// SPACE, 27 ESC, 127 DEL.
		switch (keyChar) {
		case 0:
			break;
		case 9:
			addIfNotBlank(keys, "Tab");
			break;
		case 10:
			addIfNotBlank(keys, "Enter");
			break;
		case 8:
			addIfNotBlank(keys, "Back Space");
			break;
		case 32:
			addIfNotBlank(keys, "SPACE");
			break;
		case 27:
			addIfNotBlank(keys, "ESC");
			break;
		case 127:
			addIfNotBlank(keys, "DEL");
			break;
		default:
			String key;
			if (printableChars.indexOf(keyChar) >= 0) {
				key = "" + keyChar;
				key = key.toUpperCase();
			} else {
				// Covers letters typed with Ctrl, whose keyChar is a control character. E.g.
				// Ctrl+S gives keyChar 19, which is not in printableChars, and keyCode 83, which
				// becomes 'A' + 18 = 'S'.
				if (65 <= keyCode && keyCode <= 90) {  // VK_A <= keyCode <= VK_Z
					char c = (char)('A' + keyCode - 65);
					key = "" + c;
				} else {
					String valueFromAttic = (String)keyNames.get(keyCode);
					if (valueFromAttic != null) {
						key = valueFromAttic;
					} else {
						key = "keycode[" + keyCode + "]";
					}
				}

			}
			key = key.toUpperCase();
			addIfNotBlank(keys, key);
			break;
		}

		// MOUSE_NONE and MOUSE_MOVE add nothing.
		switch (mouseAction) {
		case MOUSE_CLICK:
			addIfNotBlank(keys, "[Click]");
			break;
		case MOUSE_CLICK_RIGHT:
			addIfNotBlank(keys, "[Right Click]");
			break;
		case MOUSE_DRAGGED_RIGHT:
			addIfNotBlank(keys, "[Right Drag]");
			break;
		case MOUSE_DRAGGED:
			addIfNotBlank(keys, "[Drag]");
			break;
		case MOUSE_WHEEL_PLUS:
			addIfNotBlank(keys, CoreStrings.lookup("CORE-0347"));
			break;
		case MOUSE_WHEEL_MINUS:
			addIfNotBlank(keys, CoreStrings.lookup("CORE-0348"));
			break;
		}

		// Produces e.g. "Ctrl + Shift + S"; with no keys the text is empty, whatever modifiers are
		// held.
		String m = join(modifiers);
		String k = join(keys);
		if (k.length() == 0) {
			text = "";
		} else if (m.length() == 0) {
			text = k;
		} else {
			text = m + " + " + k;
		}
	}
	/**
	 * Joins the items with " + " and trims the result; an empty list gives "".
	 */
	private String join(ArrayList list) {
		String s2 = "";
		for (int i=0; i<list.size(); i++) {
			String key = (String)list.get(i);
			s2 += (i == 0 ? "" : " + ") + key;

		}
		return s2.trim();
	}

	/**
	 * The dialog is created before the listener is registered, so events always find it.
	 * SettingsStore is given 400x80 for the dialog.
	 */
	public void start() {
		dialog = new JDialog(owner);
		GuiUtils.registerWindow(dialog);
		SettingsStore.centerOnScreen("DemoMovieSupport2.class", "demoDlg", dialog, 400, 80);
		dialog.setUndecorated(true);
		dialog.setFocusable(false);
		Container contentPane = dialog.getContentPane();
		contentPane.setLayout(new BorderLayout());
		contentPane.add(panel, BorderLayout.CENTER);
		dialog.setAlwaysOnTop(true);
		showDialog();

		// Fires every 150 ms; exceptions are printed so the timer keeps running.
		timer = new Timer(150, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					onTimerTick();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});
		timer.start();
		System.out.printf("start : %s\t\t\t\t\t@@CubismController\n", dialog);
		try {
			Toolkit.getDefaultToolkit().addAWTEventListener(eventListener,
				 AWTEvent.KEY_EVENT_MASK
			     | MouseEvent.MOUSE_EVENT_MASK
				 | MouseEvent.MOUSE_MOTION_EVENT_MASK
				 | AWTEvent.MOUSE_WHEEL_EVENT_MASK
				 );
		} catch (Throwable th) {
			th.printStackTrace();
		}
	}

	/**
	 * Assumes start() has run, since dialog is disposed without a null check.
	 */
	public void stop() {
		Toolkit.getDefaultToolkit().removeAWTEventListener(eventListener);
		if (timer != null) {
			timer.stop();
		}
		dialog.dispose();
		System.out.printf("stop  : %s\t\t\t\t\t@@CubismController\n", dialog);
	}

	/**
	 * After 600 ms without a refreshing event, clears keyChar and mouseAction, resets placement
	 * and hides via refresh(false, true). The state check makes this run once per idle period.
	 * keyCode and the modifier flags are left as they are.
	 */
	private void onTimerTick() {
		if (System.currentTimeMillis() > lastEventTime + 600) {
			if (keyChar != '\0' || mouseAction != MouseAction.MOUSE_NONE) {
				keyChar = '\0';
				mouseAction = MouseAction.MOUSE_NONE;
				if (debug)
					System.out.printf("cleanup\t\t\t\t\t@@DemoMovieSupport2.start().new ActionListener() {...}\n");
				placeLeft = true;
				placeAbove = true;

				// フォントとアイコンを作り直す
				if (AppPaths.isRebelLogEnabled()) {
					font = createDefaultFont();
					panel.createIcon();
				}

				refresh(false, true);
			}
		}
	}

}
