/*
 * Action listener on paramCombo; each action event redraws both previews through updatePreview.
 */
package jp.lanlanex.movie.effect.eyeBlink;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PreviewUpdateListener implements ActionListener {

    final EyeBlinkPanel panel;

    PreviewUpdateListener(EyeBlinkPanel eyeBlinkPanel) {
        panel = eyeBlinkPanel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        panel.updatePreview();
    }
}
