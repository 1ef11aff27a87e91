/*
 * Wraps a single button as a property that holds no value: each click on a button made by
 * createComponent tells the registered listeners that the value changed, with null as both old and
 * new value. setValue ignores its input and getValue returns null. createComponent builds a new
 * button inside a new BorderLayout panel on every call.
 */
package jp.lanlanex.framework.property;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

import a.CoreStrings;
import jp.lanlanex.value.event.ValueListener;

/**
 * ボタンだけを使用するプロパティ。
 */
public class ButtonProperty extends BaseProperty {
    String buttonText;

    /**
     * コンストラクタ。
     */
    public ButtonProperty() {
        // The same looked-up string serves as both the name and the button text, and no listener
        // is registered.
        this(CoreStrings.lookup("CORE-0100"), CoreStrings.lookup("CORE-0100"), null);
    }

    /**
     * コンストラクタ。
     *
     * @param name     名前。
     * @param listener 値変更が発生する時に呼ばれるリスナ。
     */
    public ButtonProperty(String name, ValueListener listener) {
        this(name, name, listener);
    }

    /**
     * コンストラクタ。
     *
     * @param name       名前。
     * @param buttonText ボタンに表示される文字列。
     * @param listener   値変更が発生する時に呼ばれるリスナ。
     */
    public ButtonProperty(String name, String buttonText, ValueListener listener) {
        super(name);
        this.buttonText = buttonText;
        // The listener is optional; passing null leaves the listener list untouched.
        if (listener != null) addValueListener(listener);
    }

    /**
     * 名前を返す。
     *
     * @return 名前。
     */
    public String getName() {
        return name;
    }

    /**
     * 表示コンポーネントを作成して返す。
     *
     * @return 表示コンポーネント。
     */
    public JComponent createComponent() {
        final JButton b = new JButton(buttonText);
        // Both focus calls keep the button out of focus traversal, so a click does not take
        // keyboard focus away from other fields.
        b.setRequestFocusEnabled(false);
        b.setFocusable(false);
        b.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                // Both values are null because a button carries no state; listeners learn only
                // that a click happened.
                fireValueChanged(null, null, false);
            }
        });

        JPanel p = new JPanel(new BorderLayout());
        p.add(b, BorderLayout.CENTER);
        return p;
    }

    /**
     * 値を設定する。
     *
     * @param value 値。
     * @param fire  イベントを発生するかどうか。
     */
    public void setValue(Object value, boolean fire) {
    }

    /**
     * 値は無いので必ず null を返す。
     *
     * @return null。
     */
    public Object getValue() {
        return null;
    }
}
