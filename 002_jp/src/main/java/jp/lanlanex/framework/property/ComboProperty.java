package jp.lanlanex.framework.property;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

import a.CoreStrings;
import jp.lanlanex.value.event.ValueListener;

/**
 * コンボボックスプロパティ。
 */
public class ComboProperty extends BaseProperty {
    JComboBox comboBox;
    private boolean actionListenerAdded;

    /**
     * コンストラクタ。
     */
    public ComboProperty() {
        this(CoreStrings.lookup("CORE-0100"), null);
    }

    /**
     * コンストラクタ。
     *
     * @param name    名前。
     * @param options オプション(this(name, options, null, null)と同じ)。
     */
    public ComboProperty(String name, Object[] options) {
        this(name, options, null, null);
    }

    /**
     * コンストラクタ。
     *
     * @param name     名前。
     * @param options  コンボボックスに表示されるアイテムの配列。
     * @param preset   今選択・設定されているアイテム。
     * @param listener 値変更が発生する時に呼ばれるリスナ。
     */
    public ComboProperty(String name, Object[] options, Object preset, ValueListener listener) {
        super(name);

        initComboBox(name, options, listener);

        // With a null preset, the combo's default selection is kept.
        if (preset != null) comboBox.setSelectedItem(preset);
    }

    /**
     * コンストラクタ。
     *
     * @param name     名前。
     * @param options  コンボボックスに表示されるアイテムの配列。
     * @param preset   今選択・設定されているアイテムのインデックス。
     * @param listener 値変更が発生する時に呼ばれるリスナ。
     */
    public ComboProperty(String name, Object[] options, int preset, ValueListener listener) {
        super(name);
        initComboBox(name, options, listener);
        // An index outside -1 to size - 1 makes JComboBox throw. An index of -1 clears the
        // selection.
        comboBox.setSelectedIndex(preset);
    }

    private void initComboBox(String name, Object[] options, ValueListener listener) {
        // Null options give an empty combo box.
        if (options == null) {
            comboBox = new JComboBox();
        } else {
            comboBox = new JComboBox(options);
        }

        if (listener != null) addValueListener(listener);
    }

    /**
     * 表示コンポーネントを作成して返す。
     *
     * @return 表示コンポーネント。
     */
    public JComponent createComponent() {
        JPanel l = new JPanel(new BorderLayout());
        // The action listener is added to the combo box only once, however many components are created.
        if (!actionListenerAdded) {
        actionListenerAdded = true;
        comboBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                // The old value is always null; only the current selection is reported.
                fireValueChanged(null, comboBox.getSelectedItem(), false);
            }
        });
        }

        l.add(comboBox, BorderLayout.CENTER);
        return l;
    }

    /**
     * 今選択・設定されているアイテムを返す。
     *
     * @return 値。
     */
    public Object getValue() {
        return comboBox.getSelectedItem();
    }

    /**
     * 値を設定する。
     *
     * @param value 値。
     * @param fire  イベントを発生するかどうか。
     */
    public void setValue(Object value, boolean fire) {
        // On a non-editable combo box, a value that is not among the options leaves the selection
        // unchanged. The event then carries the unchanged selection.
        comboBox.setSelectedItem(value);
        if (fire) {
            fireValueChanged(null, comboBox.getSelectedItem(), false);
        }
    }
}
