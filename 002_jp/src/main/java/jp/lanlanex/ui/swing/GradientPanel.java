/*
 * Fills the whole area with a GradientPaint instead of a plain background. The int constructor
 * makes a vertical gradient from rgbFrom at y 0 to rgbTo at gradientAxisLength. GradientPaint is
 * acyclic by default, so with length 50 and height 200, every row below 50 is solid rgbTo.
 */
package jp.lanlanex.ui.swing;

import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

import jp.lanlanex.graphics.colorpicker.ColorUtils;

public class GradientPanel extends JPanel {
    GradientPaint gradient;

    public GradientPanel(GradientPaint gradient) {
        super();
        this.gradient = gradient;
    }

    public GradientPanel(int gradientAxisLength, int rgbFrom, int rgbTo) {
        super();
        this.gradient = new GradientPaint(
                    0, 0, ColorUtils.fromRgb(rgbFrom),
                    0, gradientAxisLength, ColorUtils.fromRgb(rgbTo)
                );
    }

    public void setGradient(GradientPaint gradientPaint) {
        this.gradient = gradientPaint;
    }

    @Override
	public void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D) g;
        g2.setPaint(gradient);
        g2.fillRect(0, 0, getWidth(), getHeight());
    }
}
