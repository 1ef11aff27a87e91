/*
 * Mouse listener on the right preview that selects the right radio button on press, so
 * applySettings stores invert as false.
 */
package jp.lanlanex.movie.effect.eyeBlink;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class RightEyeRadioListener extends MouseAdapter {

    final EyeBlinkPanel panel;
    RightEyeRadioListener(EyeBlinkPanel eyeBlinkPanel) {
        panel = eyeBlinkPanel;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        panel.rightEyeRadio.setSelected(true);
    }
}
