/*
 * On press, decides which part of the color wheel panel the pointer hit, sets that part's dragging
 * flag for ColorWheelDragListener and applies the pressed color; on release, clears the flags and
 * makes a final update. Parts are tried in the order ring, triangle, slider, and the first hit
 * wins.
 */
package jp.lanlanex.graphics.colorpicker;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ColorWheelPressListener extends MouseAdapter {
    final ColorWheelPanel owner;

    ColorWheelPressListener(ColorWheelPanel colorPanel) {
        this.owner = colorPanel;
    }

    @Override
    public void mouseReleased(final MouseEvent mouseEvent) {
        this.owner.draggingHue = false;
        this.owner.draggingSquare = false;
        this.owner.draggingValue = false;
        this.owner.owner.previewPanel.repaint();
        // Sends the same color again, differing from the drag updates only in the last argument.
        this.owner.owner.updateColor(null, this.owner.owner.hue, this.owner.owner.saturation, this.owner.owner.value, true, false);
    }

    @Override
    public void mousePressed(final MouseEvent mouseEvent) {
        final Point point = mouseEvent.getPoint();
        // A ring hit replaces only the hue; saturation and value are kept.
        final double[] colorAt = this.owner.getColorAt(point);
        if (colorAt != null) {
            this.owner.owner.updateColor(null, colorAt[0], this.owner.owner.saturation, this.owner.owner.value, true, true);
            this.owner.draggingHue = true;
            return;
        }
        final double squareFracX = ((double) point.x - this.owner.squareX) / this.owner.squareWidth;
        final double squareFracY = ((double) point.y - this.owner.squareY) / this.owner.squareHeight;
        if (0.0 <= squareFracX && squareFracX <= 1.0 && 0.0 <= squareFracY && squareFracY <= 1.0) {
            final double saturation = squareFracX;
            final double value = 1.0 - squareFracY * 2.0;
            // Example: x fraction 0.25 and y fraction 0.25 give value 0.5 and saturation 0.25 /
            // 0.5 = 0.5.
            double adjustedSaturation = 1.0 - ((value < 0.0) ? (-value) : value);
            if (adjustedSaturation == 0.0) {
                adjustedSaturation = saturation;
            }
            else {
                adjustedSaturation = saturation / adjustedSaturation;
            }
            // A press inside the square but outside the triangle falls through to the slider test,
            // which cannot match there because the slider starts at x 185, right of the square's
            // edge at 153.
            if (saturation <= 1.0 - Math.abs(value)) {
                this.owner.draggingSquare = true;
                this.owner.owner.updateColor(null, this.owner.owner.hue, adjustedSaturation, value, true, true);
                return;
            }
        }
        if (this.owner.sliderX <= point.x && point.x <= this.owner.sliderX + this.owner.sliderWidth && this.owner.sliderY <= point.y && point.y <= this.owner.sliderY + this.owner.sliderHeight) {
            this.owner.draggingValue = true;
            this.owner.owner.updateColor(null, this.owner.owner.hue, this.owner.owner.saturation, 1.0 - 2.0 * (point.y - this.owner.sliderY) / this.owner.sliderHeight, true, true);
        }
    }
}
