/*
 * Label that turns into a text field for in-place editing. A double click calls startEditing,
 * which swaps the field into the panel and installs Enter, focus-loss, Escape and outside-click
 * handlers. endEditing swaps the label back and, on commit, copies the text and notifies
 * ValueListeners with the old and new values. The editing flag makes repeated end triggers act
 * only once.
 */
package jp.lanlanex.ui.inlineedit;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.KeyEvent;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;
import javax.swing.event.EventListenerList;
import javax.swing.text.JTextComponent;
import javax.swing.text.Keymap;

import jp.lanlanex.ui.event.CustomEvent;
import jp.lanlanex.ui.event.ValueListener;
import jp.lanlanex.framework.input.MouseDispatcher;
import jp.lanlanex.framework.input.MouseHandler;
import jp.lanlanex.ui.cursor.factory.CursorFactory;

public class InlineEditor {
    JPanel panel = new JPanel();
    String text = "";
    Rectangle2D textBounds = null;

    JLabel label = new MeasuringLabel(this);
    JTextField field = new JTextField();

    boolean editing = false;
    /**
     * One instance is kept so endEditing can remove the same listener that startEditing added.
     */
    AWTEventListener outsideClickListener = new OutsideClickListener(this);

    /**
     * Each MouseHandler gets at most one MouseDispatcher on the label; bind skips handlers already
     * in this list.
     */
    ArrayList boundItems = new ArrayList();
    EventListenerList listeners = new EventListenerList();

    public InlineEditor() {
        setUp();
    }

    public InlineEditor(String text) {
        label.setText(text);
        setUp();
    }

    private void setUp() {
        label.setCursor(CursorFactory.getEditCursor());
        // Giving the label the field's insets keeps the text in the same place when the two are
        // swapped.
        label.setBorder(new EmptyBorder(field.getInsets()));

        panel.setOpaque(false);
        label.setOpaque(true);
        label.setBackground(new Color(0x20FFFFFF, true));
        label.addMouseListener(new EditorMouseListener(this));

        panel.setLayout(new BorderLayout());
        panel.add(label);
    }

    final void startEditing() {
        Dimension dim = label.getPreferredSize();
        field.setPreferredSize(new Dimension(dim.width + 40, dim.height));
        field.setRequestFocusEnabled(true);
        field.addFocusListener(new EditorFocusListener(this));
        field.addActionListener(new EditorActionListener(this));
        // The new keymap has the field's current keymap as parent, so other keys keep their
        // bindings and only Escape is added.
        Keymap keymap = JTextComponent.addKeymap("CancelKeymap", field.getKeymap());
        keymap.addActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), new CancelEditAction(this));
        field.setKeymap(keymap);
        try {
            // Under a security manager this can throw; the failure is printed and editing goes on
            // without outside-click detection.
            Toolkit.getDefaultToolkit().addAWTEventListener(outsideClickListener, AWTEvent.MOUSE_EVENT_MASK);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        field.setText(label.getText());
        panel.removeAll();
        panel.add(field, BorderLayout.CENTER);
        panel.revalidate();
        panel.repaint();
        field.requestFocus();
        field.selectAll();
        editing = true;
    }

    void endEditing(boolean commit) {
        // Guards against a second end trigger, such as focus loss after Enter.
        if (!editing) {
            return;
        }
        if (commit) {
            String old = label.getText();
            String val = field.getText();
            label.setText(val);
            // A commit fires an event even when the text did not change.
            fireTextChanged(old, val);
        }
        try {
            Toolkit.getDefaultToolkit().removeAWTEventListener(outsideClickListener);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        panel.removeAll();
        panel.add(label, BorderLayout.CENTER);
        panel.revalidate();
        panel.repaint();
        editing = false;
    }

    public JPanel getPanel() {
        return panel;
    }

    public void bind(MouseHandler h) {
        if (!boundItems.contains(h)) {
            boundItems.add(h);
            new MouseDispatcher(label, h);
        }
    }

    public void addChangeListener(ValueListener l) {
        listeners.add(ValueListener.class, l);
    }

    protected void fireTextChanged(String oldVal, String newVal) {
        Object[] list = listeners.getListenerList();
        // One event, with false as its last argument, is shared by all listeners, which run in
        // reverse order of registration.
        CustomEvent e = new CustomEvent(this, oldVal, newVal, false);
        for (int i = list.length - 2; i >= 0; i -= 2) {
            if (list[i] == ValueListener.class) {
                ((ValueListener) list[i + 1]).valueChanged(e);
            }
        }
    }
}
