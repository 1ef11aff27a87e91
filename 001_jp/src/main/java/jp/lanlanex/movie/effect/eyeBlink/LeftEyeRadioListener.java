/*
 * Mouse listener on the left preview that selects the left radio button on press, so clicking the
 * image picks it.
 */
package jp.lanlanex.movie.effect.eyeBlink;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class LeftEyeRadioListener extends MouseAdapter {
    final EyeBlinkPanel panel;

    LeftEyeRadioListener(EyeBlinkPanel eyeBlinkPanel) {
        panel = eyeBlinkPanel;
    }
    @Override
    public void mousePressed(MouseEvent e) {
        panel.leftEyeRadio.setSelected(true);
    }
}
