/*
 * Turns drags on the color wheel panel into hue, saturation and value updates on the picker. It
 * follows whichever dragging flag the press listener set, so a drag keeps editing the part it
 * began on and clamps positions that leave that part.
 */
package jp.lanlanex.graphics.colorpicker;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import jp.lanlanex.util.MathUtil;

class ColorWheelDragListener extends MouseMotionAdapter {
    final ColorWheelPanel owner;

    ColorWheelDragListener(ColorWheelPanel colorPanel) {
        this.owner = colorPanel;
    }

    @Override
    public void mouseDragged(final MouseEvent mouseEvent) {
        final Point point = mouseEvent.getPoint();
        if (this.owner.draggingHue) {
            // atan2(dx, -dy) measures the angle clockwise from straight up, in -180 to 180
            // degrees: a point right of the center gives 90, and a point below it gives 180.
            this.owner.owner.updateColor(null, Math.atan2(point.x - this.owner.centerX, -(double) (point.y - this.owner.centerY)) * MathUtil.radToDeg, this.owner.owner.saturation, this.owner.owner.value, true, true);
        }
        else if (this.owner.draggingSquare) {
            double squareFracX = ((double) point.x - this.owner.squareX) / this.owner.squareWidth;
            double squareFracY = ((double) point.y - this.owner.squareY) / this.owner.squareHeight;
            if (squareFracX < 0.0) {
                squareFracX = 0.0;
            }
            else if (squareFracX > 1.0) {
                squareFracX = 1.0;
            }
            if (squareFracY < 0.0) {
                squareFracY = 0.0;
            }
            else if (squareFracY > 1.0) {
                squareFracY = 1.0;
            }
            final double saturation = squareFracX;
            double value = 1.0 - squareFracY * 2.0;
            // A point right of the triangle is pulled onto its edge by moving value toward zero:
            // for x fraction 0.8 and y fraction 0.1, value 0.8 becomes 0.2.
            if (saturation > 1.0 - Math.abs(value)) {
                if (value < 0.0) {
                    value = saturation - 1.0;
                }
                else {
                    value = 1.0 - saturation;
                }
            }
            // Saturation is rescaled by the triangle's width at this value, so the edge maps to 1;
            // in the example, 0.8 / 0.8 gives 1.0. At value 1 or -1 the width is zero and the raw
            // fraction is kept.
            double adjustedSaturation = 1.0 - ((value < 0.0) ? (-value) : value);
            if (adjustedSaturation == 0.0) {
                adjustedSaturation = saturation;
            }
            else {
                adjustedSaturation = saturation / adjustedSaturation;
            }
            this.owner.owner.updateColor(null, this.owner.owner.hue, adjustedSaturation, value, true, true);
        }
        else if (this.owner.draggingValue) {
            double sliderValue = 1.0 - 2.0 * (point.y - this.owner.sliderY) / this.owner.sliderHeight;
            if (sliderValue < -1.0) {
                sliderValue = -1.0;
            }
            else if (sliderValue > 1.0) {
                sliderValue = 1.0;
            }
            this.owner.owner.updateColor(null, this.owner.owner.hue, this.owner.owner.saturation, sliderValue, true, true);
        }
    }
}
