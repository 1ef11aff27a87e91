/*
 * Samples the screen color under the pointer while it is dragged from the given button, and feeds
 * it to the owner as both a color and its HSL components; plain moves are ignored.
 */
package jp.lanlanex.graphics.colorpicker;

import jp.lanlanex.graphics.color.HslColors;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import jp.telvifen.type_editor.LDColor;
import jp.lanlanex.ui.button.SimpleButton;

class ScreenColorDragListener implements MouseMotionListener {
    final ColorPicker owner;
    private final SimpleButton component;

    ScreenColorDragListener(ColorPicker colorPicker, SimpleButton component) {
        this.owner = colorPicker;
        this.component = component;
    }

    @Override
    public void mouseMoved(final MouseEvent mouseEvent) {
    }

    @Override
    public void mouseDragged(final MouseEvent mouseEvent) {
        try {
            // Nothing happens when the shared screenRobot is null.
            if (ColorPicker.screenRobot != null) {
                final Point locationOnScreen = mouseEvent.getPoint();
                final Point componentLocation = this.component.getLocationOnScreen();
                // Converts the event's component-relative point to screen coordinates by adding
                // the button's screen position.
                locationOnScreen.translate(componentLocation.x, componentLocation.y);
                // The pixel sampled is two pixels up and left of the pointer.
                final LDColor ldColor = new LDColor(ColorPicker.screenRobot.getPixelColor(locationOnScreen.x - 2, locationOnScreen.y - 2));
                final double[] rgbToHsb = HslColors.rgbIntToHsl(ldColor.getRGB(), null);
                this.owner.updateColor(ldColor, rgbToHsb[0], rgbToHsb[1], rgbToHsb[2], true, true);
            }
        }
        catch (RuntimeException ex) {
            ex.printStackTrace();
        }
    }
}
