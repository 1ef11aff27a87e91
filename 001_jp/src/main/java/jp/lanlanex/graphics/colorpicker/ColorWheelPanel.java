/*
 * Draws the picker's color controls and hit-tests them: an image-based hue ring, a triangle of
 * saturation and value pairs for the current hue inside it, and a vertical value slider to the
 * right. Fields fix each part's geometry in panel pixels and are read by the press and drag
 * listeners, which update the owning ColorPicker; paint then reads the owner's hue, saturation and
 * value back to place the markers. Value spans -1 at the bottom to 1 at the top in both the
 * triangle and the slider, and the dragging flags select what a drag edits and whether the hue
 * label shows.
 */
package jp.lanlanex.graphics.colorpicker;

import jp.lanlanex.graphics.color.HslColors;
import java.awt.AlphaComposite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.swing.JPanel;

import jp.telvifen.type_editor.LDColor;
import jp.lanlanex.graphics.HandleRenderer;
import jp.lanlanex.graphics.ImageUtil;
import jp.lanlanex.graphics.UtImage;
import jp.lanlanex.util.AppPaths;
import jp.lanlanex.util.MathUtil;
import jp.lanlanex.util.UtURL;
import resources.CoreLibRes;
import a.CoreStrings;

public class ColorWheelPanel extends JPanel {
    final ColorPicker owner;
    /**
     * Ring center, also the pivot for the drag listener's angle; the radii only place the marker
     * line and handles, since press hit-testing reads the hue image's pixels.
     */
    int centerX;
    int centerY;
    int outerRadius;
    int innerRadius;
    BufferedImage hueImage;
    /**
     * Set by the press listener, at most one per press, and all cleared on release.
     */
    boolean draggingHue;
    boolean draggingSquare;
    boolean draggingValue;
    /**
     * Square bounds in panel pixels; the triangle image is allocated at this size.
     */
    int squareX;
    int squareY;
    int squareWidth;
    int squareHeight;
    BufferedImage squareImage;
    /**
     * Slider strip; its 170 rows map value 1 at y 5 down to -1 at y 175.
     */
    int sliderX;
    int sliderY;
    int sliderWidth;
    int sliderHeight;

    public ColorWheelPanel(final ColorPicker owner) {
        this.centerX = 90;
        this.centerY = 90;
        this.outerRadius = 90;
        this.innerRadius = 65;
        this.draggingHue = false;
        this.draggingSquare = false;
        this.draggingValue = false;
        this.squareX = 52;
        this.squareY = 40;
        this.squareWidth = 101;
        this.squareHeight = 100;
        this.squareImage = null;
        this.sliderX = 185;
        this.sliderY = 5;
        this.sliderWidth = 20;
        this.sliderHeight = 170;
        this.owner = owner;
        this.initialize();

    }

    private void initialize() {
        try {
            this.hueImage = UtImage.getBufferedImage(UtURL.getResource(CoreLibRes.getResourceBase(), "jp_lanlanex_graphics_color_picts/hue_img.png"));
            // Listeners are added only after the image loads, so an IOException leaves the panel
            // drawn without the ring and with no mouse handling.
            this.addMouseListener(new ColorWheelPressListener(this));
            this.addMouseMotionListener(new ColorWheelDragListener(this));
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Hit-tests the hue ring against the image drawn at the origin, so panel coordinates index it
     * directly; only fully opaque pixels count, and their color converted to HSL is returned,
     * otherwise null.
     */
    public double[] getColorAt(final Point point) {
        if (this.hueImage == null) {
            return null;
        }
        if (point.x < 0 || point.x >= this.hueImage.getWidth() || point.y < 0 || point.y >= this.hueImage.getHeight()) {
            return null;
        }
        final int rgb = this.hueImage.getRGB(point.x, point.y);
        if ((rgb >>> 24 & 0xFF) != 0xFF) {
            return null;
        }
        return HslColors.rgbIntToHsl(rgb, null);
    }

    /**
     * The image is allocated once and reused for every hue. 16777215 is 0x00FFFFFF with zero
     * alpha, clearing everything outside the triangle to transparent.
     */
    void renderSquare(final double hue) {
        if (this.squareImage == null) {
            this.squareImage = new BufferedImage(this.squareWidth, this.squareHeight, BufferedImage.TYPE_INT_ARGB);
        }
        ImageUtil.fill(this.squareImage, 16777215);
        // Column j gives saturation j / 101 and row i gives value 1 - 2i / 100, the same mapping
        // the listeners invert.
        for (int i = 0; i < this.squareHeight; ++i) {
            for (int j = 0; j < this.squareWidth; ++j) {
                final double saturation = j / (double) this.squareWidth;
                final double value = 1.0 - 2.0 * i / this.squareHeight;
                // only pixels inside the triangle of valid saturation/value pairs are painted
                if (saturation <= 1.0 - Math.abs(value)) {
                    final int rgb = ColorSpaceConverter.hsbToRgb(hue, saturation, value);
                    this.squareImage.setRGB(j, i, 0xFF000000 | rgb);
                }
            }
        }
    }

    @Override
    public void paint(final Graphics graphics) {
        super.paint(graphics);
        final int handleSize = 4;
        if (this.hueImage != null) {
            graphics.drawImage(this.hueImage, 0, 0, null);
        }
        // One-pixel rows, each colored with the current hue and saturation at the value that row
        // represents.
        for (int i = this.sliderY; i < this.sliderY + this.sliderHeight; ++i) {
            final int rgb = HslColors.hslToRgbInt(this.owner.hue, this.owner.saturation, 1.0 - 2.0 * (i - this.sliderY) / this.sliderHeight);
            graphics.setColor(new LDColor(0xFF000000 | rgb));
            graphics.fillRect(this.sliderX, i, this.sliderWidth, 1);
        }
        final int sliderX = this.sliderX;
        // Inverse of the slider mapping: value 0 puts the handle at 5 + 170 * 0.5 = 90.
        final int sliderHandleY = (int) (this.sliderY + this.sliderHeight * (1.0 - this.owner.value) / 2.0);
        final int sliderHandleSize = 4;
        // A line across the strip with a handle at each end.
        HandleRenderer.drawLine(graphics, sliderX - sliderHandleSize / 2, sliderHandleY, sliderX + this.sliderWidth - sliderHandleSize + 1, sliderHandleY, LDColor.BACKGROUND);
        HandleRenderer.fillHandle(graphics, sliderX - sliderHandleSize / 2, sliderHandleY - sliderHandleSize / 2, sliderHandleSize, sliderHandleSize, LDColor.BACKGROUND);
        HandleRenderer.drawHandle(graphics, sliderX - sliderHandleSize / 2, sliderHandleY - sliderHandleSize / 2, sliderHandleSize, sliderHandleSize, LDColor.FOREGROUND);
        HandleRenderer.fillHandle(graphics, sliderX + this.sliderWidth - sliderHandleSize + 1, sliderHandleY - sliderHandleSize / 2, sliderHandleSize, sliderHandleSize, LDColor.BACKGROUND);
        HandleRenderer.drawHandle(graphics, sliderX + this.sliderWidth - sliderHandleSize + 1, sliderHandleY - sliderHandleSize / 2, sliderHandleSize, sliderHandleSize, LDColor.FOREGROUND);
        // The triangle is rendered lazily on first paint, using the hue current at that moment.
        if (this.squareImage == null) {
            this.renderSquare(this.owner.hue);
        }
        graphics.drawImage(this.squareImage, this.squareX, this.squareY, null);
        final double saturation = this.owner.saturation;
        double absValue;
        if (this.owner.value < 0.0) {
            absValue = -this.owner.value;
        }
        else {
            absValue = this.owner.value;
        }
        // Undoes the listeners' rescaling: saturation 1 at value 0.5 sits at 52 + 101 * 0.5 = 102.
        final int squareHandleX = (int) (this.squareX + this.squareWidth * (saturation * (1.0 - absValue)));
        final int squareHandleY = (int) (this.squareY + this.squareHeight * (1.0 - this.owner.value) / 2.0);
        final int squareHandleSize = 4;
        HandleRenderer.fillHandle(graphics, squareHandleX - squareHandleSize / 2, squareHandleY - squareHandleSize / 2, squareHandleSize, squareHandleSize, LDColor.BACKGROUND);
        HandleRenderer.drawHandle(graphics, squareHandleX - squareHandleSize / 2, squareHandleY - squareHandleSize / 2, squareHandleSize, squareHandleSize, LDColor.FOREGROUND);
        graphics.setColor(LDColor.FOREGROUND);
        // Hue marker: a radial line from the outer to the inner radius at the hue angle, measured
        // clockwise from straight up like the drag listener's atan2, with a square handle at each
        // end.
        graphics.drawLine((int) (this.centerX + this.outerRadius * Math.sin(this.owner.hue * MathUtil.degToRad)), (int) (this.centerY - this.outerRadius * Math.cos(this.owner.hue * MathUtil.degToRad)),
                (int) (this.centerX + this.innerRadius * Math.sin(this.owner.hue * MathUtil.degToRad)), (int) (this.centerY - this.innerRadius * Math.cos(this.owner.hue * MathUtil.degToRad)));
        graphics.setColor(LDColor.BACKGROUND);
        graphics.fillRect((int) (this.centerX + this.outerRadius * Math.sin(this.owner.hue * MathUtil.degToRad) - handleSize / 2), (int) (this.centerY - this.outerRadius * Math.cos(this.owner.hue * MathUtil.degToRad) - handleSize / 2), handleSize, handleSize);
        graphics.setColor(LDColor.FOREGROUND);
        graphics.drawRect((int) (this.centerX + this.outerRadius * Math.sin(this.owner.hue * MathUtil.degToRad) - handleSize / 2), (int) (this.centerY - this.outerRadius * Math.cos(this.owner.hue * MathUtil.degToRad) - handleSize / 2), handleSize, handleSize);
        graphics.setColor(LDColor.BACKGROUND);
        graphics.fillRect((int) (this.centerX + this.innerRadius * Math.sin(this.owner.hue * MathUtil.degToRad) - handleSize / 2), (int) (this.centerY - this.innerRadius * Math.cos(this.owner.hue * MathUtil.degToRad) - handleSize / 2), handleSize, handleSize);
        graphics.setColor(LDColor.FOREGROUND);
        graphics.drawRect((int) (this.centerX + this.innerRadius * Math.sin(this.owner.hue * MathUtil.degToRad) - handleSize / 2), (int) (this.centerY - this.innerRadius * Math.cos(this.owner.hue * MathUtil.degToRad) - handleSize / 2), handleSize, handleSize);
        if (this.draggingHue) {
            final int labelX = 60;
            final int labelY = 45;
            final int labelWidth = 80;
            final int labelHeight = 18;
            ((Graphics2D) graphics).setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));
            graphics.setColor(LDColor.BACKGROUND);
            graphics.fillRect(labelX, labelY, labelWidth, labelHeight);
            graphics.setColor(LDColor.FOREGROUND);
            graphics.setFont(AppPaths.getDefaultFont(12));
            double hueDegrees;
            // Hue from atan2 can be negative, so -90 is shown as 270.
            if (this.owner.hue < 0.0) {
                hueDegrees = this.owner.hue + 360.0;
            }
            else {
                hueDegrees = this.owner.hue;
            }
            graphics.drawString(CoreStrings.lookup("CORE-0136") + (int) hueDegrees + CoreStrings.lookup("CORE-0137"), labelX + 10, labelY + labelHeight - 5);
        }
    }
}
