/*
 * Color-valued property edited through a swatch button that opens the color picker and a text
 * field showing the color as eight hex digits of ARGB. setValue keeps the stored color, the button
 * background and the hex text in step and notifies listeners only when asked. createComponent
 * attaches the button and field listeners once, so repeated calls place the same two widgets in a
 * new panel.
 */
package jp.lanlanex.framework.property;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

import a.CoreStrings;
import jp.telvifen.type_editor.LDColor;
import jp.lanlanex.util.PathTemplate;
import jp.lanlanex.util.GuiUtils;
import jp.lanlanex.value.event.ValueListener;

public class ColorProperty extends BaseProperty {

    public ColorProperty() {
        this(CoreStrings.lookup("CORE-0100"), null);
    }

    public ColorProperty(String name, LDColor initialValue) {
        this(name, initialValue, null);
    }

    public ColorProperty(String name, LDColor initialValue,
            ValueListener l) {
        super(name);
        color = initialValue;
        // Field initializers have already run after super, so hexField exists here.
        updateHexText();
        if (l != null) {
            addValueListener(l);
        }
    }

    LDColor color;

    /**
     * Starts with a fixed swatch color; setValue and createComponent replace its background with
     * the stored color.
     */
    final JButton colorButton = UtGui
            .createColorButton(LDColor.LD_RED_ALIAS, true);

    final JTextField hexField = new JTextField();

    /**
     * Prevents a second set of listeners when createComponent is called again.
     */
    private boolean listenersAdded;

    @Override
    public Object getValue() {
        return color;
    }

    public void setColor(LDColor color) {
        setValue(color, false);
    }

    @Override
    public void setValue(Object v, boolean changed) {
        LDColor oldColor = this.color;
        // A plain Color is wrapped in an LDColor. Any other value must already be an
        // LDColor, or the cast throws.
        if (v instanceof Color) {
            this.color = new LDColor((Color) v);
        } else {
            this.color = (LDColor) v;
        }
        colorButton.setBackground(this.color);
        updateHexText();
        if (changed) {
            // The event's changed flag is false here even though changed caused the notice.
            fireValueChanged(oldColor, this.color, false);
        }
    }

    protected void updateHexText() {
        // All 32 bits including alpha, for example opaque red gives FFFF0000; a null color clears
        // the field.
        hexField.setText(color == null ? "" : String.format("%08X", color.getRGB()));
    }

    @Override
    public JComponent createComponent() {
        JPanel myPanel = new JPanel(new BorderLayout(1, 1));

        // If any item is disabled, a separate disabled swatch is returned and the shared button
        // and field get no listeners.
        if (isEnabled()) {
            colorButton.setBackground(this.color);
            colorButton.setForeground(LDColor.LD_GRAY_ALIAS);
            colorButton.setRequestFocusEnabled(false);
            colorButton.setFocusable(false);
            if (!listenersAdded) {
            listenersAdded = true;
            colorButton.addActionListener(new ColorChooserListener(this));

            hexField.setForeground(Color.GRAY);
            hexField.addActionListener(new java.awt.event.ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    try {
                        String text = hexField.getText();
                        int hex = PathTemplate.parseHex(text);
                        // 6 桁以下の入力はアルファを不透明とみなす
                        if (text.length() <= 6) {
                            // For example "FF8000" becomes FFFF8000; longer entries keep whatever
                            // alpha bits parseHex returns.
                            hex |= 0xFF000000;
                        }
                        // Typed entries notify listeners, unlike setColor.
                        setValue(new LDColor(hex, true), true);
                    } catch (NumberFormatException e1) {
                        // If parseHex throws, the error is printed, the color stays as it was and
                        // the field keeps the text that was typed.
                        e1.printStackTrace();
                    }
                }

            });
            }
            myPanel.add(colorButton, BorderLayout.WEST);
            myPanel.add(hexField, BorderLayout.CENTER);
            return myPanel;
        } else {
            JButton dummy = GuiUtils.createColorButton(Color.RED);
            dummy.setBackground(this.color);
            dummy.setRequestFocusEnabled(false);
            dummy.setFocusable(false);
            dummy.setEnabled(false);
            return dummy;
        }
    }

}
