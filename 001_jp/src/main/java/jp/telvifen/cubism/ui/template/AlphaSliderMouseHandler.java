/*
 * Turns presses and drags on a slider into value changes. The pointer's x position from the drag
 * controller is converted with pixelToValue, stored on the shared Slider, reported through
 * fireSliderEvent with true, and followed by a repaint. On release, the current value is fired
 * once more with false. All state lives on the slider; the handler keeps none of its own.
 */
package jp.telvifen.cubism.ui.template;

import java.awt.event.MouseEvent;

import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.framework.input.NoOpMouseHandler;

class AlphaSliderMouseHandler extends NoOpMouseHandler {

    final Slider slider;

    AlphaSliderMouseHandler(Slider slider) {
        this.slider = slider;
    }

    @Override
    public void onReleased(final MouseEvent e, final DragController drag) {
        // Fires even when the value did not change, so listeners get one event with false after
        // any number of true events from the press and the drags.
        slider.fireSliderEvent(slider.value, false);
    }

    @Override
    public void onPressed(MouseEvent e, DragController drag) {
        // スライダーの値を取得
        int x = drag.currentPointer.getLocation().x;
        int value = slider.pixelToValue(x);
        // Acts only when the converted value differs. Repeated events that map to the same value
        // fire no event and cause no repaint.
        if (slider.value != value) {
            slider.value = value;
            System.out
            .printf(
                    "min : %s\t\t\t\t\t@AlphaSlider.initGui().new MouseHelperAdapter() {...}\n",
                    slider.min);
            System.out
            .printf(
                    "max : %s\t\t\t\t\t@AlphaSlider.initGui().new MouseHelperAdapter() {...}\n",
                    slider.max);
            System.out
            .printf(
                    "value : %s\t\t\t\t\t@AlphaSlider.initGui().new MouseHelperAdapter() {...}\n",
                    slider.value);
            slider.fireSliderEvent(slider.value, true);
            slider.repaint();
        }
    }

    @Override
    public void onDragged(MouseEvent e, DragController drag) {
        // Uses the same conversion as a press, so a drag that starts and stays on one pixel
        // changes nothing.
        int x = drag.currentPointer.getLocation().x;
        int value = slider.pixelToValue(x);
        if (slider.value != value) {
            slider.value = value;
            System.out
            .printf(
                    "value : %s\t\t\t\t\t@AlphaSlider.initGui().new MouseHelperAdapter() {...}\n",
                    slider.value);
            slider.fireSliderEvent(slider.value, true);
            slider.repaint();
        }
    }
}
