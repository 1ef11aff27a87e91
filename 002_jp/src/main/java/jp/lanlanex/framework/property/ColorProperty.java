package jp.lanlanex.framework.property;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

import i18n.CoreText;
import jp.telvifen.type_editor.UndoableColor;
import jp.lanlanex.util.StringUtil;
import jp.lanlanex.util.UtGui;
import jp.lanlanex.value.event.ValueListener;

/**
 * A property that edits a colour through a chooser button and an ARGB hex field. Both widgets are
 * created once and reused by every createComponent call.
 */
public class ColorProperty extends BaseProperty {

    public ColorProperty() {
        this(CoreText.getText("CORE-0100"), null);
    }

    public ColorProperty(String name, UndoableColor initialValue) {
        this(name, initialValue, null);
    }

    public ColorProperty(String name, UndoableColor initialValue,
            ValueListener l) {
        super(name);
        color = initialValue;
        // Fills the hex field from the initial colour before any component is created.
        updateHexText();
        if (l != null) {
            addValueListener(l);
        }
    }

    UndoableColor color;

    final JButton colorButton = UtGui
            .createColorButton(UndoableColor.LD_RED_ALIAS, true);

    final JTextField hexField = new JTextField();

    @Override
    public Object getValue() {
        return color;
    }

    public void setColor(UndoableColor color) {
        setValue(color, false);
    }

    @Override
    public void setValue(Object v, boolean changed) {
        UndoableColor oldColor = this.color;
        // A plain Color is wrapped in an UndoableColor. Any other value must already be an
        // UndoableColor, or the cast throws.
        if (v instanceof Color) {
            this.color = new UndoableColor((Color) v);
        } else {
            this.color = (UndoableColor) v;
        }
        colorButton.setBackground(this.color);
        updateHexText();
        if (changed) {
            fireValueChanged(oldColor, this.color, false);
        }
    }

    protected void updateHexText() {
        // Eight hex digits include alpha; for example, opaque red shows as FFFF0000.
        hexField.setText(String.format("%08X", color.getRGB()));
    }

    @Override
    public JComponent createComponent() {
        JPanel myPanel = new JPanel(new BorderLayout(1, 1));

        if (isEnabled()) {
            colorButton.setBackground(this.color);
            colorButton.setForeground(UndoableColor.LD_GRAY_ALIAS);
            colorButton.setRequestFocusEnabled(false);
            colorButton.setFocusable(false);
            colorButton.addActionListener(new ColorChooserListener(this));

            hexField.setForeground(Color.GRAY);
            hexField.addActionListener(new java.awt.event.ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    try {
                        String text = hexField.getText();
                        int hex = StringUtil.parseHex(text);
                        // 6 桁以下の入力はアルファを不透明とみなす
                        if (text.length() <= 6) {
                            // Example: "FF0000" becomes FFFF0000, while "80FF0000" keeps its alpha
                            // of 0x80.
                            hex |= 0xFF000000;
                        }
                        setValue(new UndoableColor(hex, true), true);
                    } catch (NumberFormatException e1) {
                        e1.printStackTrace();
                    }
                }

            });
            myPanel.add(colorButton, BorderLayout.WEST);
            myPanel.add(hexField, BorderLayout.CENTER);
            return myPanel;
        } else {
            // When disabled, a separate disabled button shows the colour, and neither shared
            // widget is used.
            JButton dummy = UtGui.createColorButton(Color.RED);
            dummy.setBackground(this.color);
            dummy.setRequestFocusEnabled(false);
            dummy.setFocusable(false);
            dummy.setEnabled(false);
            return dummy;
        }
    }

}
