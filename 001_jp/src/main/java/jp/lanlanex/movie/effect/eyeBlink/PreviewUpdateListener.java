package jp.lanlanex.movie.effect.eyeBlink;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Re-renders the previews when the right-eye combo selection changes.
 */
class PreviewUpdateListener implements ActionListener {

    final EyeBlinkPanel panel;

    PreviewUpdateListener(EyeBlinkPanel panel2) {
        panel = panel2;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        panel.updatePreview();
    }
}
