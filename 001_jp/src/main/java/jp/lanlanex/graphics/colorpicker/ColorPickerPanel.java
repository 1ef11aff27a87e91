/*
 * Lays out the picker's main panel, with the color wheel on top and a hex-entry row below it, and
 * paints a swatch of the owner's current color beside that row. Text committed in the hex field
 * reaches HexFieldActionListener.
 */
package jp.lanlanex.graphics.colorpicker;

import java.awt.BorderLayout;
import java.awt.Graphics;

import javax.swing.JLabel;
import javax.swing.JPanel;

import jp.telvifen.type_editor.LDColor;
import jp.lanlanex.util.TextComponentUtil;

public class ColorPickerPanel extends JPanel {
    final ColorPicker owner;
    ColorWheelPanel colorWheel;

    public ColorPickerPanel(final ColorPicker owner) {
        this.owner = owner;
        this.colorWheel = new ColorWheelPanel(owner);
        this.buildLayout();
    }

    private void buildLayout() {
        TextComponentUtil.bindEnterCommit(this.owner.hexField);
        this.owner.hexField.addActionListener(new HexFieldActionListener(this));
        final JPanel panel = new JPanel(new BorderLayout());
        panel.add(new JLabel("RGB #"), "West");
        panel.add(this.owner.hexField, "Center");
        panel.add(this.owner.createPickerButton(), "East");
        panel.setBounds(80, 180, 120, 20);
        this.colorWheel.setBounds(0, 0, 300, 180);
        // A null layout means the setBounds calls above fix each child's place and size.
        this.setLayout(null);
        this.add(this.colorWheel);
        this.add(panel);
    }

    @Override
    public void paint(final Graphics graphics) {
        super.paint(graphics);
        graphics.setColor(this.owner.currentColor);
        // Painted after the children, in the 70-pixel gap left of the hex row, which starts at x
        // 80.
        graphics.fillRect(10, 180, 50, 20);
        graphics.setColor(LDColor.FOREGROUND);
        graphics.drawRect(10, 180, 50, 20);
    }
}
