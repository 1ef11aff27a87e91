/*
 * Keeps a boolean in `checked` and mirrors it into the single JCheckBox that is created with the
 * object. User clicks and setValue both go through setChecked. setChecked stores the new state and
 * updates the box unless the box was the source of the change. When asked, it also fires the old
 * and new states as Boolean values. createComponent puts that same checkbox into a new panel on
 * each call, and Swing lets a component have only one parent, so only the most recently created
 * panel holds the box.
 */
package jp.lanlanex.framework.property;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

import a.CoreStrings;
import jp.telvifen.type_editor.LDColor;
import jp.lanlanex.value.event.ValueListener;

/**
 * チェックボックスプロパティ。
 */
public class CheckBoxProperty extends BaseProperty {
    boolean checked;
    JCheckBox checkBox = new JCheckBox();

    /**
     * コンストラクタ。
     */
    public CheckBoxProperty() {
        this(CoreStrings.lookup("CORE-0100"), false);
    }

    /**
     * コンストラクタ。
     *
     * @param name    名前。
     * @param checked チェックがあるかないか。
     */
    public CheckBoxProperty(String name, boolean checked) {
        this(name, checked, null);
    }

    /**
     * コンストラクタ。
     *
     * @param name     名前。
     * @param checked  チェックがあるかないか。
     * @param listener 値変更が発生する時に呼ばれるリスナ。
     */
    public CheckBoxProperty(String name, boolean checked, ValueListener listener) {
        super(name);

        // The field is assigned before setChecked runs, so `old` equals the new state; with fire
        // false, this call only syncs the box.
        this.checked = checked;
        setChecked(checked, null, false);

        initCheckBox();

        if (listener != null) addValueListener(listener);
    }

    private void initCheckBox() {
        checkBox.setOpaque(true);
        // The box is made opaque with a fixed background so that whatever lies behind the panel
        // does not show through it.
        checkBox.setBackground(LDColor.LD_WHITE_ALIAS);
        checkBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                // Passing the checkbox as the source stops setChecked from writing the selection
                // back into the box that just changed. Passing true for fire means every user
                // click notifies the listeners.
                setChecked(checkBox.isSelected(), checkBox, true);
            }
        });
    }

    /**
     * 表示コンポーネントを作成して返す。
     *
     * @return 表示コンポーネント。
     */
    public JComponent createComponent() {
        JPanel l = new JPanel(new BorderLayout());
        l.add(checkBox, BorderLayout.CENTER);
        // The enabled state is copied into the box only when a component is created.
        checkBox.setEnabled(isEnabled());
        return l;
    }

    /**
     * 値を返す。
     *
     * @return 値。
     */
    public Object getValue() {
        return this.checked;
    }

    /**
     * 値を設定する。
     *
     * @param value 値。
     * @param fire  イベントを発生するかどうか。
     */
    public void setValue(Object value, boolean fire) {
        // The value must be a Boolean: any other type throws ClassCastException, and null throws
        // NullPointerException.
        setChecked(((Boolean) value).booleanValue(), null, fire);
    }

    void setChecked(boolean checked, Component source, boolean fire) {
        boolean old = this.checked;

        this.checked = checked;
        if (source != checkBox) checkBox.setSelected(this.checked);
        // The text is cleared on every update, so the box never shows a label of its own.
        checkBox.setText("");

        if (fire) {
            // For example, a click on an unchecked box fires old false and new true.
            fireValueChanged(new Boolean(old), new Boolean(this.checked), false);
        }
    }
}
