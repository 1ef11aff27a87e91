/*
 * Shows a small undecorated, always-on-top dialog near the mouse that names the keys, modifiers
 * and mouse actions in progress. start creates the dialog, starts a 150 ms Swing timer and
 * registers an application-wide AWT listener. From then on, key, mouse, motion and wheel events go
 * through handleEvent, which updates the shared state fields and, for everything but plain moves,
 * calls refresh. refresh rebuilds text through updateText and then either sizes, places and shows
 * the dialog, hides it by shrinking it to zero, or queues a delayed RefreshTask. The timer's
 * cleanup clears key and mouse state after 600 ms without events, and stop unregisters the
 * listener, stops the timer and disposes of the dialog.
 */
package jp.lanlanex.keyhint;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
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
import javax.swing.Timer;

import a.CoreStrings;
import jp.lanlanex.graphics.GraphicsContext;
import jp.lanlanex.graphics.xor.XOrDraw;
import jp.lanlanex.thread.UtThread;
import jp.lanlanex.util.AppPaths;
import jp.lanlanex.util.ComponentSetup;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.util.FontUtil;
import jp.lanlanex.util.GuiUtils;

public class KeyHintOverlay {

    /**
     * Gates trace output to stdout here and in RefreshTask.
     */
    static boolean debugEnabled = false;

    /**
     * Keycode to display name, keyed by autoboxed Integer, so the int lookup in updateText
     * matches. It is consulted only when the key char is not printable and the keycode is not in
     * the A to Z range.
     */
    private static final HashMap keyNames = new HashMap();
    static {
        if (debugEnabled && DebugUtil.isDeveloperMode()) {
            System.out.println(" < DEBUG : jp.lanlanex.demo.DemoMovieSupport2 > ");
        }
        // Mapping from keyevent keycodes to readable names.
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
     * frame is the dialog's owner; dialog stays null until start creates it, and the show, hide
     * and position paths all use it.
     */
    private JFrame frame;
    private JDialog dialog;

    /**
     * Field initialisers run in textual order, so the panel is built before the font block below;
     * this works because HintPanel reads owner.font only when painting.
     */
    private HintPanel panel = new HintPanel(this);

    /**
     * The hint line, e.g. "Ctrl + A" or "Shift + [Drag]"; an empty string means the dialog is
     * hidden. Written only by updateText.
     */
    String text = "";
    /**
     * Screen position from the last press, drag or move; positionDialog does nothing while this is
     * still null.
     */
    private Point mousePos = null;
    /**
     * Modifier flags are copied from every InputEvent's mask and then adjusted on press and
     * release of the modifier keys themselves.
     */
    private boolean ctrlDown = false;
    private boolean altDown = false;
    private boolean shiftDown = false;
    private boolean dragging = false;
    private boolean leftDown = false;
    private boolean rightDown = false;
    /**
     * 0 means no key to show; cleared by key release, mouse release, events from buttons and idle
     * cleanup.
     */
    private char keyChar = 0;
    private MouseState mouseState = MouseState.MOUSE_NONE;
    /**
     * Used only when keyChar gives no usable name, to recover letters or look up keyNames.
     */
    private int keyCode = 0;
    /**
     * Characters shown as themselves after upper-casing, e.g. 'a' becomes "A" while '!' stays "!".
     */
    private String printableChars = "!\"#$%&'()*+,-./0123456789:;<=>?@ABCDEFGHIJKLMNOPQRSTUVWXYZ[\\]^_`abcdefghijklmnopqrstuvwxyz{|}~";
    
    private ArrayList modifierNames = new ArrayList();
    /**
     * Package-visible because HintPanel tests it for null before drawing.
     */
    ArrayList keyNamesList = new ArrayList();
    
    /**
     * Stamped on every event except plain mouse moves; cleanup treats anything more than 600 ms
     * beyond it as idle.
     */
    private long lastEventTime = 0;
    
    /**
     * true places the dialog left of or above the cursor; positionDialog flips each side near the
     * active window's edges and cleanup resets both to true.
     */
    boolean flipX = true;
    boolean flipY = true;
    
    /**
     * Gap unit: the dialog is kept 6 × 10 = 60 px from the cursor on each axis.
     */
    private static final int MARGINE = 10;
    
    /**
     * Used to compute the bounds of the text in various fonts.
     */
    private BufferedImage scratchImage = new BufferedImage(10, 10, BufferedImage.TYPE_INT_ARGB);
    /**
     * Set in init from scratchImage, so resizeDialog can measure text without a visible component.
     */
    private Graphics2D scratchGraphics;

    /**
     * Replaced by cleanup whenever AppPaths.isRebelLogEnabled() is true.
     */
    Font font;
    {
        font = createFont();
    }
    
    /**
     * Hands FontUtil an ordered table of face, style and 20 pt size rows; the first three face
     * names come from CoreStrings.
     */
    private Font createFont() {
        return FontUtil.getAvailableFont(
                new Object[][] {
                        {CoreStrings.lookup("CORE-0344"), Font.PLAIN, (float) 20 },
                        {CoreStrings.lookup("CORE-0345"), Font.BOLD, (float) 20 },
                        {CoreStrings.lookup("CORE-0346"), Font.PLAIN, (float) 20 },
                        {"MS UI Gothic", Font.BOLD, (float)20},
                        {"Osaka", Font.BOLD, (float)20},
                        {"Dialog.bold", Font.BOLD, (float)20}, // Java's own face, there on every machine
                }
        );
    }
    
    /**
     * Only stores the frame and prepares text measuring; nothing is shown or listened to until
     * start.
     */
    public KeyHintOverlay(JFrame frame) {
        this.frame = frame;
        init();
    }
    
    private void init() {
        /**
         * Get a graphics object for measuring text.
         */
        this.scratchGraphics = scratchImage.createGraphics();
        // Created here but registered with the Toolkit only in start; stop removes this same
        // instance.
        eventListener = new KeyHintListener(this);
    }
    
    /**
     * Runs for each event the Toolkit forwards. It syncs the modifier flags, updates key or mouse
     * state by event id, and then, unless the event was a plain move, stamps lastEventTime and
     * calls refresh. refresh = true rebuilds the text and shows the dialog, while hide = true
     * marks the end of a drag.
     */
    void handleEvent(AWTEvent e) {
        try {
            int id = e.getID();
            boolean refresh = false;
            boolean hide = false;
            boolean mousemove = false;
            if (e instanceof InputEvent) {
                InputEvent e1 = (InputEvent) e;
                ctrlDown = e1.isControlDown();
                shiftDown = e1.isShiftDown();
                altDown = e1.isAltDown();
            }
            Object source = e.getSource();
            // An event whose source is a button, whether key or mouse, only clears the key and
            // leaves refresh false, so mouseState and the modifiers are kept.
            if (source instanceof AbstractButton) {
                keyChar = 0;
                keyCode = 0;
            } else if (id == KeyEvent.KEY_PRESSED) {
                // キーボード
                KeyEvent keyEvent = (KeyEvent) e;
                // A modifier key only sets its flag; any other key replaces keyChar and keyCode,
                // so only the latest key is named. Every press asks for a refresh.
                if (keyEvent.getKeyCode() == KeyEvent.VK_CONTROL)
                    ctrlDown = true;
                else if (keyEvent.getKeyCode() == KeyEvent.VK_SHIFT)
                    shiftDown = true;
                else if (keyEvent.getKeyCode() == KeyEvent.VK_ALT)
                    altDown = true;
                else {
                    keyChar = keyEvent.getKeyChar();
                    keyCode = keyEvent.getKeyCode();
                }
                refresh = true;
            } else if (id == KeyEvent.KEY_RELEASED) {
                // キーボード
                KeyEvent keyEvent = (KeyEvent) e;
                // A release clears the key but asks for no refresh, so refresh(false, false) keeps
                // the old text and queues the delayed task. For example, after A is pressed and
                // released, "A" stays until that task rebuilds an empty text and hides.
                if (keyEvent.getKeyCode() == KeyEvent.VK_CONTROL)
                    ctrlDown = false;
                if (keyEvent.getKeyCode() == KeyEvent.VK_SHIFT)
                    shiftDown = false;
                if (keyEvent.getKeyCode() == KeyEvent.VK_ALT)
                    altDown = false;
                
                keyChar = 0;
                keyCode = 0;
                
            } else if (e instanceof MouseEvent) {
                // マウス
                MouseEvent mouseEvent = (MouseEvent) e;
                // keyChar is kept until the button is released, so a held key can be shown
                // together with a click.
                keyCode = 0;
                // Only buttons 1 and 3 change the flags and state; a middle press still records
                // the position and refreshes with the previous state.
                if (id == MouseEvent.MOUSE_PRESSED) {
                    if (mouseEvent.getButton() == MouseEvent.BUTTON1) {
                        leftDown = true;
                        mouseState = MouseState.MOUSE_CLICK;
                    } else if (mouseEvent.getButton() == MouseEvent.BUTTON3) {
                        rightDown = true;
                        mouseState = MouseState.MOUSE_CLICK_RIGHT;
                    }
                    mousePos = mouseEvent.getLocationOnScreen();
                    refresh = true;
                } else if (id == MouseEvent.MOUSE_RELEASED) {
                    if (mouseEvent.getButton() == MouseEvent.BUTTON1) {
                        leftDown = false;
                    } else if (mouseEvent.getButton() == MouseEvent.BUTTON3) {
                        rightDown = false;
                    }
                    // A release after a drag hides the dialog at once. After a plain click,
                    // "[Click]" stays until the delayed task finds the state cleared.
                    if (dragging)
                        hide = true;
                    dragging = false;
                    mouseState = MouseState.MOUSE_NONE;
                    keyChar = 0;
                } else if (id == MouseEvent.MOUSE_DRAGGED) {
                    boolean diff = (dragging == false);
                    dragging = true;
                    mousePos = mouseEvent.getLocationOnScreen();
                    // The drag label follows which button went down; with neither flag set, the
                    // earlier mouseState stays.
                    if (leftDown)
                        mouseState = MouseState.MOUSE_DRAGGED;
                    else if (rightDown) {
                        mouseState = MouseState.MOUSE_DRAGGED_RIGHT;
                    }
                    refresh = true;
                } else if (id == MouseEvent.MOUSE_MOVED) {
                    // Moves update the state and position but skip refresh and the timestamp, so
                    // hovering neither redraws nor postpones cleanup.
                    mouseState = MouseState.MOUSE_MOVE;
                    mousePos = mouseEvent.getLocationOnScreen();
                    mousemove = true;
                } else if (id == MouseEvent.MOUSE_WHEEL) {
                    // A positive rotation means MOUSE_WHEEL_PLUS. Only a change of direction
                    // forces a refresh; three notches in the same direction refresh once.
                    MouseState preState = mouseState;
                    MouseWheelEvent e3 = ((MouseWheelEvent) e);
                    mouseState = e3.getWheelRotation() > 0 ? MouseState.MOUSE_WHEEL_PLUS : MouseState.MOUSE_WHEEL_MINUS;
                    if (preState != mouseState) {
                        refresh = true;
                    }
                }
            }
            if (!mousemove) {
                lastEventTime = System.currentTimeMillis();
                refresh(refresh, hide);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Text is rebuilt only when hide or refresh is set, so the plain path decides on the previous
     * text. Hide or empty text shrinks the dialog; refresh shows and places it; otherwise a
     * RefreshTask is queued under "demo:cleanup" for 600 ms later unless one is already waiting.
     */
    private void refresh(boolean refresh, boolean hide) {
        if (debugEnabled) System.out.println("DemoMovieSupport2 # refresh() ");
        if (hide || refresh) {
            updateText();
        }
        if (hide || text.length() == 0) {
            /*
             * Nothing to show, or a drag has ended.
             * Hide the popup.
             */
            refreshHide();
        } else {
            if (refresh) {
                /*
                 * Keys have changed or mouse has been clicked.
                 * Show the popup.
                 */
                refreshShow();
            } else {
                // Refresh again after a short delay, unless such a refresh
                // is already pending.
                if (!UtThread.isInvokationWaiting("demo:cleanup")) {
                    // hide is always false on this path, so the task itself decides by rebuilding
                    // the text.
                    UtThread.invokeLaterOnce(600, "demo:cleanup", true,
                            new RefreshTask(this, hide));
                }
            }
        }
        // Runs on every path, including hides, so the panel paints the newest text.
        panel.repaint();
    }

    /**
     * While XOrDraw is dirty or the graphics context changed within the last 300 ms, the dialog
     * keeps its size and place and is only made visible.
     */
    final void refreshShow() {
        if (debugEnabled) System.out.println("DemoMovieSupport2 # refreshShow() ");
        boolean xor = XOrDraw.isDirty() || GraphicsContext.wasUpdatedWithin(300);
        if (debugEnabled) {
            System.out.printf("xor  : %s\t\t\t\t\t@DemoMovieSupport2\n", "" + xor);
        }
        if (!xor) {
            /*
             * Don't resize or move the dialog in xor mode.
             */
            resizeDialog();
            positionDialog();
        }
        showDialog();
    }

    final void refreshHide() {
        if (debugEnabled) System.out.println("DemoMovieSupport2 # refreshHide() ");
        hideDialog();
    }
    
    /**
     * Width is the string width plus 4 px and height the string height plus 6 px, e.g. bounds of
     * 62.5 × 26.6 give a 66 × 32 dialog. An empty text keeps the old size.
     */
    private void resizeDialog() {
    	if ((this.text != null) && (this.text.length() != 0)) {
    		scratchGraphics.setFont(font);
    		Rectangle2D stringBounds = scratchGraphics.getFontMetrics().getStringBounds(this.text, scratchGraphics);
    		int width = (int)(stringBounds.getWidth() + 4.0D);
    		int height = (int)(stringBounds.getHeight() + 6.0D);
    		this.dialog.setSize(width, height);
    	}
    }

    /**
     * Move the dialog to a position near the mouse cursor.
     */
    private void positionDialog() {
        // Bounds come from the active window. A zero-size dialog, which is how hiding is done, is
        // not moved.
        if (mousePos == null) return;
        Rectangle maxBounds = GuiUtils.getActiveWindow().getBounds();
        Rectangle compBounds = dialog.getBounds();
        if (compBounds.width == 0 || compBounds.height == 0)
            return;
        // While dragging, the chosen sides are frozen. Example: with flipX set, the cursor at x =
        // 100, width 66 and the window at x = 0, the check gives 100 - 60 - 66 = -26 < 0, so flipX
        // becomes false.
        if (!dragging) {
            if (flipX) {
                if (mousePos.x - MARGINE*6 - compBounds.width < maxBounds.x)
                    flipX = false;
            } else {
                if (mousePos.x + MARGINE*6 + compBounds.width > maxBounds.x + maxBounds.width)
                    flipX = true;
            }
            if (flipY) {
                if (mousePos.y - MARGINE*6 - compBounds.height < maxBounds.y)
                    flipY = false;
            } else {
                if (mousePos.y + MARGINE*6 + compBounds.height > maxBounds.y + maxBounds.height)
                    flipY = true;
            }
        }
        
        // Continuing the example, flipX false gives x = 100 + 60 = 160; flipped, it would be 100 -
        // 60 - 66 = -26.
        int x = mousePos.x + (flipX ? -MARGINE*6 - compBounds.width : MARGINE*6);
        int y = mousePos.y + (flipY ? -MARGINE*6 - compBounds.height : MARGINE*6);

    	// Only when x or y differs from the location, move the window.
        if (compBounds.x != x || compBounds.y != y) {
	        dialog.setLocation(x, y);
        }
    }

    /**
     * Nothing in this class makes the dialog invisible, so after the first show this returns at
     * once. Focus goes back to the window that was active before the dialog appeared.
     */
    private void showDialog() {
        if (!dialog.isVisible()) {
            Window activeWindow = GuiUtils.getActiveWindow();
            dialog.setVisible(true);
            activeWindow.requestFocus();
        }
    }

    private void hideDialog() {
        if (debugEnabled)
            System.out.printf("hide\t\t\t\t\t@@DemoMovieSupport2\n");
        // Zero size stands in for hiding; the next refreshShow restores the size through
        // resizeDialog before positioning.
        dialog.setSize(0,0);
    }
    
    /**
     * Trims the name and skips null or blank names, so no empty segments reach joinParts.
     */
    void addPart(ArrayList parts, String name) {
        if (name == null)
            return;
        name = name.trim();
        if (name.length() == 0)
            return;
        parts.add(name);
    }
    
    /**
     * Builds text from the state fields: the modifiers, only when a key or mouse action is active,
     * then at most one key name and one mouse action. Example: Ctrl held and keyChar 'a' give
     * "Ctrl + A". When no key or mouse name results, text is empty, so Ctrl held alone shows
     * nothing.
     */
    final void updateText() {
        // See java.awt.event.KeyEvent...
        keyNamesList.clear();
        modifierNames.clear();
        if (keyChar != 0 || mouseState != MouseState.MOUSE_NONE) {
            // Show modifiers only together with a key or mouse action.
            if (ctrlDown)
                addPart(modifierNames, "Ctrl");
            if (altDown)
                addPart(modifierNames, "Alt");
            if (shiftDown)
                addPart(modifierNames, "Shift");
        }
        // The switch is on keyChar; VK_BACK_SPACE, VK_TAB, VK_ENTER, VK_ESCAPE, VK_SPACE and
        // VK_DELETE equal the chars 8, 9, 10, 27, 32 and 127 that getKeyChar reports for those
        // keys.
        switch (keyChar) {
            case 0:
                break;
            case KeyEvent.VK_BACK_SPACE:
                addPart(keyNamesList, "Back Space");
                break;
                case KeyEvent.VK_TAB:
                addPart(keyNamesList, "Tab");
                break;
            case KeyEvent.VK_ENTER:
                addPart(keyNamesList, "Enter");
                break;
            case KeyEvent.VK_ESCAPE:
                addPart(keyNamesList, "ESC");
                break;
            case KeyEvent.VK_SPACE:
                addPart(keyNamesList, "SPACE");
                break;
            case KeyEvent.VK_DELETE:
                addPart(keyNamesList, "DEL");
                break;
            default:
                String name;
                // With Ctrl held, getKeyChar returns a control character, so letters are taken
                // from keyCode: Ctrl+C gives keyChar 3 and VK_C, hence "C". Keys with no char,
                // such as F5, report CHAR_UNDEFINED and reach keyNames; unknown ones show as
                // keycode[n].
                if (printableChars.indexOf(keyChar) >= 0)
                    name = ("" + keyChar).toUpperCase();
                else if (KeyEvent.VK_A <= keyCode && keyCode <= KeyEvent.VK_Z)
                    name = "" + (char)('A' + (keyCode - KeyEvent.VK_A));
                else {
                    // Look up a readable name for the keycode, else show the keycode itself.
                    Object value = keyNames.get(keyCode);
                    if (value != null)
                        name = (String) value;
                    else
                        name = "keycode[" + keyCode + "]";
                }
                addPart(keyNamesList, name.toUpperCase());
                break;
        } // switch keyChar
        // MOUSE_NONE and MOUSE_MOVE add no part.
        switch (mouseState) {
            case MOUSE_CLICK:
                addPart(keyNamesList, "[Click]");
                break;
            case MOUSE_CLICK_RIGHT:
                addPart(keyNamesList, "[Right Click]");
                break;
            case MOUSE_DRAGGED_RIGHT:
                addPart(keyNamesList, "[Right Drag]");
                break;
            case MOUSE_DRAGGED:
                addPart(keyNamesList, "[Drag]");
                break;
            case MOUSE_WHEEL_PLUS:
                addPart(keyNamesList, CoreStrings.lookup("CORE-0347"));
                break;
            case MOUSE_WHEEL_MINUS:
                addPart(keyNamesList, CoreStrings.lookup("CORE-0348"));
                break;
        }
        String modifierText = joinParts(modifierNames);
        String keyText = joinParts(keyNamesList);
        // Example: modifiers "Ctrl + Alt" and keys "A + [Click]" give "Ctrl + Alt + A + [Click]".
        if (keyText.length() == 0)
            this.text = "";
        else
            this.text = (modifierText.length() == 0) ? keyText : (modifierText + " + " + keyText);
    }
    
    /**
     * Joins with " + "; an empty list yields "".
     */
    private String joinParts(ArrayList parts) {
        String s = "";
        for (int i = 0; i < parts.size(); i++) {
            String name = (String) parts.get(i);
            s += (i == 0 ? "" : " + ") + name;
        }
        return s.trim();
    }
    
    /** Used to determine when to clear the display. */
    Timer timer;
    
    /**
     * Everything that shows, hides or moves the popup uses dialog, which exists only from this
     * point on. The dialog is shown right away, then the timer and the application-wide listener
     * start.
     */
    public void start() {
        dialog = new JDialog(frame);
        GuiUtils.registerWindow(dialog);
        ComponentSetup.restoreBoundsOrigin("DemoMovieSupport2.class", "demoDlg", dialog, 400, 80);
        dialog.setUndecorated(true);
        // Not focusable, and showDialog hands focus back, so typed keys keep going to the
        // application window.
        dialog.setFocusable(false);
        Container contentPane = dialog.getContentPane();
        contentPane.setLayout(new BorderLayout());
        contentPane.add(panel, BorderLayout.CENTER);
        dialog.setAlwaysOnTop(true);
        showDialog();
        // With 150 ms ticks and a 600 ms idle limit, a stale hint clears between 600 and about 750
        // ms after the last event.
        timer = new Timer(150, new CleanupListener(this));
        timer.start();
        System.out.printf("start : %s\t\t\t\t\t@@CubismController\n", dialog);
        try {
            Toolkit toolkit = Toolkit.getDefaultToolkit();
            // Moves only arrive because MOUSE_MOTION_EVENT_MASK is included; wheel events need
            // their own mask.
            toolkit.addAWTEventListener(eventListener, 
                    KeyEvent.KEY_EVENT_MASK | MouseEvent.MOUSE_EVENT_MASK | MouseEvent.MOUSE_MOTION_EVENT_MASK | MouseEvent.MOUSE_WHEEL_EVENT_MASK
            );
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
    
    /**
     * Expects start to have run, since dialog is created there.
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
     * Called on each timer tick. After 600 ms without a counted event it clears key and mouse
     * state, resets both flip sides, may rebuild the font and icon, and forces a hide. An already
     * clear state returns early, so idle ticks do no work. Modifier flags are not cleared here.
     */
    final void cleanup() {
        if (System.currentTimeMillis() > lastEventTime + 600) {
            // System idle.
            if (keyChar == 0 && mouseState == MouseState.MOUSE_NONE)
                return;
            keyChar = 0;
            mouseState = MouseState.MOUSE_NONE;
            if (debugEnabled)
                System.out.printf("cleanup\t\t\t\t\t@@DemoMovieSupport2.start().new ActionListener() {...}\n");
            flipX = true;
            flipY = true;
            if (AppPaths.isRebelLogEnabled()) {
                font = createFont();
                panel.loadIcon();
            }
            // hide = true makes refresh rebuild the text and shrink the dialog whatever the text
            // holds.
            refresh(false, true);
        }
    }

    /**
     * Declared last, but its null initialiser runs with the other field initialisers, before the
     * constructor's init assigns the listener, so the listener is not reset.
     */
    private AWTEventListener eventListener = null;
}
