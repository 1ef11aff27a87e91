/*
 * Applies the slider's current integer value as the frame rate. The value is widened to double and
 * passed with a true flag to setFrameRate when the action fires.
 */
package jp.telvifen.anime;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jp.lanlanex.ui.drag.IntSlider;

class FrameRateApplyListener implements ActionListener {
    final AnimeAppFrame frame;
    private final IntSlider spinnerModel;

    FrameRateApplyListener(AnimeAppFrame frame, IntSlider spinnerModel) {
        this.frame = frame;
        this.spinnerModel = spinnerModel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        double rate = spinnerModel.getValue();
        frame.host.getFileController().setFrameRate(rate, true);
    }
}
