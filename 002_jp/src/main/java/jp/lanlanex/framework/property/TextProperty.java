/*
 * String property edited in one JTextField. Pressing Enter or moving focus away commits the
 * field's text through updateText, which stores it and notifies listeners. setValue and the
 * constructor go the other way, writing text into the field without an event unless asked.
 */
package jp.lanlanex.framework.property;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

import a.CoreStrings;
import jp.lanlanex.util.ComponentUtil;

public class TextProperty extends BaseProperty {

    public TextProperty() {
        this(CoreStrings.lookup("CORE-0100"), "");
    }

    String text;

    JTextField field = new JTextField();

    public TextProperty(String name, String value) {
        super(name);
        this.text = value;
        // Writes the initial text into the field without an event, before the listeners are
        // attached.
        updateText(value, null, false);
        installListeners();
    }

    private void installListeners() {
        ComponentUtil.configureField(field);
        field.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                updateText(field.getText(), field, true);
            }
        });
        field.addFocusListener(new FocusListener() {

            @Override
            public void focusLost(FocusEvent e) {
                updateText(field.getText(), field, true);
            }

            @Override
            public void focusGained(FocusEvent e) {
            }

        });
    }

    @Override
    public JComponent createComponent() {
        if (isEnabled()) {
            JPanel myPanel = new JPanel(new BorderLayout());
            myPanel.add(field, BorderLayout.CENTER);
            return myPanel;

        } else {
            // When disabled, the bare field is returned read-only instead of a panel.
            field.setEditable(false);
            return field;
        }
    }

    void updateText(String newText, Component source, boolean changed) {
        String oldValue = text;
        text = newText;
        // Text coming from the field is not written back; other sources replace the field content,
        // and a null text shows as "null" through the concatenation.
        if (source != field) {
            field.setText("" + text);
        }
        if (changed) {
            // Enter and the following focus loss each call this, so one edit can notify twice with
            // the same text.
            fireValueChanged(oldValue, text, false);
        }
    }

    @Override
    public Object getValue() {
        return text;
    }

    @Override
    public void setValue(Object v, boolean changed) {
        updateText((String) v, null, changed);
    }

}
