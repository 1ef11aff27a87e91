/*
 * Forwards a click on a single-slider row's label to the main frame's handleParamPress, naming the
 * parameter through the row's range model. Exceptions are printed and swallowed.
 */
package jp.telvifen.cubism.ui.param;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jp.telvifen.cubism.CubismApp;
import jp.telvifen.cubism.ui.v.rangeviewer.RangeModel;
import jp.telvifen.cubism.ui.v.widgets.ActionLabel;

class SliderApplyListener implements ActionListener {

    final ParamPalettePanel owner;
    private final RangeModel slider;
    private final ActionLabel button;

    SliderApplyListener(
            ParamPalettePanel owner,
            RangeModel slider,
            ActionLabel button) {
        this.owner = owner;
        this.slider = slider;
        this.button = button;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            // The id comes from the range model that rebuild built with this row's definition id.
            CubismApp.mainFrame.handleParamPress(slider.getParamId(), button);
        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }
}
