/*
 * Helpers that set up Swing text components: undo and redo with a right-click menu, tab stops,
 * line spacing, bounded integer fields, and a status label that clears itself. bindUndoManager
 * stores the undo manager as a client property under undoManagerKey. The key actions and
 * PopupMouseListener read it back from the event source, so one action class serves every
 * component. The popup is rebuilt on each trigger, and its items route through MenuCommandListener
 * to runCommand, which dispatches on the command string. setIntegerField builds on
 * bindEnterCommit, and setStatusText schedules ClearStatusTask or ResetLabelTask through UtThread.
 */
package jp.lanlanex.util;

import java.awt.Font;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.im.InputSubset;
import java.text.NumberFormat;

import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.text.AttributeSet;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.JTextComponent;
import javax.swing.text.NumberFormatter;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.TabSet;
import javax.swing.text.TabStop;
import javax.swing.undo.UndoManager;

import a.CoreStrings;
import jp.lanlanex.thread.UtThread;
import jp.lanlanex.ui.console.TextPaneStream;
import jp.lanlanex.ui.undo.MergingUndoManager;

public class TextComponentUtil {

    /**
     * Order matters: showPopupMenu reads index 0 for undo, 1 for redo, 2 for cut, 3 for copy, 4
     * for paste and 5 for delete.
     */
    static String[] menuLabels = {
            CoreStrings.lookup("CORE-0298"),
            CoreStrings.lookup("CORE-0299"),
            CoreStrings.lookup("CORE-0300"),
            CoreStrings.lookup("CORE-0301"),
            CoreStrings.lookup("CORE-0302"),
            CoreStrings.lookup("CORE-0042") };

    static String[] menuItemNames =
            { "Undo", "Redo", "Cut", "Copy", "Paster", "Delete" };

    static Character.Subset[] kanjiSubsets =
            { InputSubset.KANJI };

    static Character.Subset[] latinSubsets =
            { InputSubset.LATIN };

    /**
     * Point size used by createTextField; setTabStops reads the pane's own font size instead.
     */
    static int fontSize = 12;

    /**
     * Client-property key under which bindUndoManager stores the manager. PopupMouseListener,
     * UndoAction, RedoAction and ShiftRedoAction all look it up with this same key.
     */
    static Object undoManagerKey = "UNDO_MANAGER_2";

    /**
     * Returns a field with the default font at fontSize, margins from InsetsUtil.uniformInsets(3),
     * its own merging undo manager, the popup menu and the undo and redo keys.
     */
    public static JTextField createTextField() {
        JTextField field = new JTextField();

        field.setFont(AppPaths.getDefaultFont(fontSize));
        field.setMargin(InsetsUtil.uniformInsets(3));

        installUndoSupport(field);

        return field;
    }

    /**
     * Each component gets its own merging MergingUndoManager. bindUndoManager removes and re-adds
     * this listener, so it ends up registered only once.
     */
    public static void installUndoSupport(final JTextComponent textField) {
        MergingUndoManager undoManager = new MergingUndoManager();

        undoManager.setMergeEnabled(true);

        textField.getDocument().addUndoableEditListener(undoManager);

        bindUndoManager(textField, undoManager);
    }

    /**
     * With a null manager, the popup listener and keys are still installed, but the key actions
     * find no manager and return, and the popup leaves out undo and redo. Each call adds one more
     * PopupMouseListener to the component.
     */
    public static void bindUndoManager(final JTextComponent textField,
            UndoManager undoManager) {
        if (undoManager != null) {

            // Removing a listener the document does not have has no effect, so this pair also
            // works for a manager that was never added.
            textField.getDocument().removeUndoableEditListener(undoManager);

            textField.getDocument().addUndoableEditListener(undoManager);

            // The key actions and the popup find the manager only through this property, not
            // through the document's listener list.
            textField.putClientProperty(undoManagerKey, undoManager);
        }

        textField.addMouseListener(new PopupMouseListener());

        {
            // The keymap actions read the manager from the event source when they run, so they
            // hold no reference to it.
            KeyStroke undoKey = KeyStroke.getKeyStroke(KeyEvent.VK_Z,
                    KeyEvent.CTRL_MASK);

            textField.getKeymap().addActionForKeyStroke(undoKey,
                    new UndoAction());
        }

        {
            // Both Ctrl+Y here and Ctrl+Shift+Z below redo.
            KeyStroke redoKey = KeyStroke.getKeyStroke(KeyEvent.VK_Y,
                    KeyEvent.CTRL_MASK);

            textField.getKeymap().addActionForKeyStroke(redoKey,
                    new RedoAction());
        }

        {
            // Redo 用キーボードショートカット (Ctrl + Shift + Z)
            KeyStroke shiftRedoKey = KeyStroke.getKeyStroke(KeyEvent.VK_Z,
                    KeyEvent.CTRL_MASK + KeyEvent.SHIFT_MASK);

            // CTRL_MASK and SHIFT_MASK are distinct bits, so adding them gives the same value as
            // OR-ing them.
            textField.getKeymap().addActionForKeyStroke(shiftRedoKey,
                    new ShiftRedoAction());
        }

    }

    /**
     * Each item gets its own MenuCommandListener holding the command string. A click is then
     * handled by runCommand with the component and manager that were current when the menu was
     * built.
     */
    protected static JMenuItem createMenuItem(String label,
            String command, JTextComponent textField,
            UndoManager undoManager) {
        JMenuItem menuItem = new JMenuItem(label);
        menuItem.addActionListener(new MenuCommandListener(command,
                textField, undoManager));
        return menuItem;
    }

    protected static void runCommand(String command,
            JTextComponent textField, UndoManager undoManager) {

        // Interning lets the == tests below match the string literals, which Java always interns.
        // A command not in the list does nothing.
        String internedCommand = command.intern();

        if (internedCommand == "CMD_UNDO") {

            // A null manager, as on a component bound without one, makes undo and redo do nothing.
            if (undoManager != null && undoManager.canUndo()) {

                undoManager.undo();
            }
        }
        else if (internedCommand == "CMD_REDO") {

            if (undoManager != null && undoManager.canRedo()) {

                undoManager.redo();
            }
        }
        else if (internedCommand == "CMD_COPY") {

            textField.copy();
        }
        else if (internedCommand == "CMD_CUT") {

            textField.cut();
        }
        else if (internedCommand == "CMD_PASTE") {
            textField.paste();
        }
        else if (internedCommand == "CMD_DELETE") {
            // Deletes the selection by removing selectionEnd - selectionStart characters at
            // selectionStart. With no selection the length is 0 and nothing changes. Any exception
            // is printed, not thrown.
            try {
                textField.getDocument()
                        .remove(
                                (textField.getSelectionStart()),
                                (textField.getSelectionEnd() - textField
                                        .getSelectionStart()));
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    protected static void showPopupMenu(MouseEvent ev,
            JTextComponent textField, UndoManager undoManager) {

        // A new menu is built on every trigger, so the enabled states reflect the selection,
        // editability and clipboard at that moment.
        JPopupMenu popupMenu = new JPopupMenu();

        JMenuItem cutMenu = createMenuItem(menuLabels[2], "CMD_CUT",
                textField, undoManager);
        JMenuItem copyMenu = createMenuItem(menuLabels[3], "CMD_COPY",
                textField, undoManager);
        JMenuItem pasterMenu = createMenuItem(menuLabels[4], "CMD_PASTE",
                textField, undoManager);
        JMenuItem delaMenu = createMenuItem(menuLabels[5], "CMD_DELETE",
                textField, undoManager);

        // Example: a selection from 4 to 9 gives 5 > 0, so copy is enabled. Cut and delete also
        // need an editable component, and paste needs text on the clipboard.
        boolean hasSelectedText = (textField.getSelectionEnd() - textField
                .getSelectionStart()) > 0;

        boolean isEdittable = textField.isEditable();

        boolean hasClipboarded = clipboardHasText();

        copyMenu.setEnabled(hasSelectedText);
        cutMenu.setEnabled(hasSelectedText && isEdittable);
        delaMenu.setEnabled(hasSelectedText && isEdittable);
        pasterMenu.setEnabled(hasClipboarded && isEdittable);

        // Undo and redo appear only when the component has a manager; they go at the top, followed
        // by a separator.
        if (undoManager != null) {

            JMenuItem undoMenu = createMenuItem(menuLabels[0], "CMD_UNDO",
                    textField, undoManager);

            JMenuItem redoMenu = createMenuItem(menuLabels[1], "CMD_REDO",
                    textField, undoManager);

            undoMenu.setEnabled(undoManager.canUndo() && isEdittable);
            redoMenu.setEnabled(undoManager.canRedo() && isEdittable);

            popupMenu.add(undoMenu);
            popupMenu.add(redoMenu);

            popupMenu.addSeparator();
        }

        popupMenu.add(cutMenu);
        popupMenu.add(copyMenu);
        popupMenu.add(pasterMenu);
        popupMenu.add(delaMenu);

        // The menu opens at the event's position, in the component's coordinates.
        popupMenu.show(textField, ev.getX(), ev.getY());
    }

    /**
     * Returns false when the system clipboard is empty or has no plain-text flavor; the null
     * argument is the requestor object passed to getContents.
     */
    public static boolean clipboardHasText() {
        Transferable contents = Toolkit.getDefaultToolkit()
                .getSystemClipboard().getContents(null);
        return contents != null
                && contents.isDataFlavorSupported(DataFlavor.stringFlavor);
    }

    /**
     * The tab width is half the font size times numColumnWidth, in integer arithmetic, and stops
     * are laid from 0 up to below 1280. Example: a 12-point font and numColumnWidth 4 give 6 * 4 =
     * 24, so 1280 / 24 = 53 stops at 0, 24, ..., 1248. A font under 2 points or a column count of
     * 0 makes spacesPerTab 0, and the division throws ArithmeticException.
     */
    public static void setTabStops(JTextPane textPane, int numColumnWidth) {
        Font font = textPane.getFont();

        int fontSize = font.getSize();

        int spacesPerTab = fontSize / 2 * numColumnWidth;

        int myTabSetSize = 1280 / spacesPerTab;

        TabStop[] tabs = new TabStop[myTabSetSize];

        for (int j = 0; j < tabs.length; j++) {
            int tab = j * spacesPerTab;
            tabs[j] = new TabStop(tab, TabStop.ALIGN_LEFT,
                    TabStop.LEAD_NONE);
        }

        TabSet tabSet = new TabSet(tabs);

        // The tab set goes into the logical style at the caret, and setting that style back
        // applies it to the caret's paragraph.
        Style style = textPane.getLogicalStyle();

        StyleConstants.setTabSet(style, tabSet);

        textPane.setLogicalStyle(style);
    }

    public static void applyPaneDefaults(
        JTextPane textPane) {

        TextPaneStream.attach(textPane);
    }

    /**
     * The value is set before the formatter factory; after that, minVal and maxVal limit what
     * counts as a valid edit, and Enter commits through bindEnterCommit. Example: 5, 1, 10 shows
     * 5, and a typed 11 is refused with a beep when Enter is pressed.
     */
    public static void setIntegerField(JFormattedTextField field,
            int defVal, int minVal, int maxVal) {
        NumberFormat format = NumberFormat.getIntegerInstance();

        NumberFormatter nformat = new NumberFormatter(format);

        nformat.setMinimum(new Integer(minVal));
        nformat.setMaximum(new Integer(maxVal));

        field.setValue(new Integer(defVal));
        field.setFormatterFactory(new DefaultFormatterFactory(nformat));

        bindEnterCommit(field);
    }

    /**
     * Binds Enter in the field's focused input map to the key "check", which the field's action
     * map resolves to a FieldCommitAction. An entry in the component's own map takes precedence
     * over the look-and-feel's Enter binding.
     */
    public static void bindEnterCommit(final JFormattedTextField field) {
        field.getInputMap().put(KeyStroke.getKeyStroke(
                KeyEvent.VK_ENTER, 0), "check");

        field.getActionMap().put("check",
                new FieldCommitAction(field));
    }

    /**
     * Focus is requested before selecting because a text component normally shows its selection
     * only while focused. Any exception is printed and swallowed.
     */
    public static void selectAllText(JTextComponent field) {
        try {

            field.requestFocus();

            int length = field.getText().length();

            field.select(0, length);

        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Null or empty text is written as a single space, the same text the scheduled tasks write.
     * Both branches schedule under the same key string. A showtime that is not positive uses 60 *
     * 60 * 1000 = 3,600,000, in the same units as showtime.
     */
    public static void setStatusText(JLabel stateLabel, String text,
            int showtime) {
        if (text == null || text.length() == 0) {
            text = " ";
        }

        stateLabel.setText(text);

        if (showtime > 0) {
            UtThread.invokeLaterOnce(
                    showtime,
                    "CubismAnimeApp_autoClearStatus",
                    true,
                    new ClearStatusTask(stateLabel));
        }
        else {
            // label をリセットするタスク
            UtThread.invokeLaterOnce(
                    60 * 60 * 1000,
                    "CubismAnimeApp_autoClearStatus",
                    true,
                    new ResetLabelTask(stateLabel));
        }
    }

    /**
     * Copies the current paragraph attributes, sets the line spacing to dd as a float, and applies
     * the result with replace set to false so other paragraph attributes are kept. JTextPane
     * applies this to the paragraphs in the selection or at the caret.
     */
    public static void setLineSpacing(JTextPane tp, double dd) {
        AttributeSet attribs = tp.getParagraphAttributes();

        SimpleAttributeSet sa = new SimpleAttributeSet(attribs);

        StyleConstants.setLineSpacing(sa, (float) dd);

        tp.setParagraphAttributes(sa, false);
    }
}
