/*
 * Edits one value chosen from a list in a JComboBox and reports selection changes to value
 * listeners. The constructors build the combo box and may preselect an item. getSmallEditor
 * attaches a ComboEditorListener the first time it is called, so user selections are reported only
 * after that call. setValue detaches that listener while it changes the selection, so a change is
 * reported at most once, and only when its fire flag asks for it.
 */
package jp.lanlanex.framework.property;

import java.awt.BorderLayout;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

import a.CoreStrings;
import jp.lanlanex.value.event.ValueListener;

/**
 * コンボボックスの値をエディット
 */
public class ComboEditor extends AbstractEditor {

    /**
     * Package-visible so ComboEditorListener can read the selection. Every panel from
     * getSmallEditor reuses this same instance.
     */
    JComboBox comboBox;

    private ComboEditorListener comboListener;

    public ComboEditor() {
        // Passes null items, which createCombo turns into an empty combo box.
        this(CoreStrings.lookup("CORE-0100"), null);
    }

    public ComboEditor(String name, Object[] items) {
        this(name, items, null, null);
    }

    public ComboEditor(String name, Object[] items, ValueListener listener) {
        super(name);
        createCombo(name, items, listener);
    }

    public ComboEditor(String name, Object[] items, Object selected, ValueListener listener) {
        super(name);
        createCombo(name, items, listener);
        if (selected != null) {
            comboBox.setSelectedItem(selected);
        }
    }

    public ComboEditor(String name, Object[] items, int selected, ValueListener listener) {
        super(name);
        createCombo(name, items, listener);
        // An index of -1 clears the selection. Any other out-of-range index makes JComboBox throw
        // IllegalArgumentException.
        comboBox.setSelectedIndex(selected);
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
	private void createCombo(String name, Object[] items, ValueListener listener) {
        if (items == null) {
            comboBox = new JComboBox();
        } else {
            comboBox = new JComboBox(items);
        }
        if (listener != null) {
            addValueChangeListener(listener);
        }
    }

    @Override
    public JComponent getSmallEditor() {
        JPanel panel = new JPanel(new BorderLayout());
        // The listener is attached only once, because a second attachment would report each
        // selection twice.
        if (comboListener == null) {
            comboListener = new ComboEditorListener(this);
            comboBox.addActionListener(comboListener);
        }
        // A Swing component can have only one parent, so adding the shared combo box here removes
        // it from any panel returned earlier.
        panel.add(comboBox, BorderLayout.CENTER);
        return panel;
    }

    @Override
    public Object getValue() {
        return comboBox.getSelectedItem();
    }

    @Override
    public void setValue(Object value, boolean fire) {
        if (comboListener != null) {
            comboBox.removeActionListener(comboListener);
        }
        // In a non-editable combo box, a value that is not in the list leaves the selection
        // unchanged, so the fired value is whatever item stays selected.
        comboBox.setSelectedItem(value);
        if (comboListener != null) {
            comboBox.addActionListener(comboListener);
        }
        if (fire) {
            fireValueChanged(null, comboBox.getSelectedItem(), false);
        }
    }
}
