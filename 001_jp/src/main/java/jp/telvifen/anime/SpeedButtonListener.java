/*
 * Opens the frame's speed dialog on each action.
 */
package jp.telvifen.anime;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SpeedButtonListener implements ActionListener {
    final AnimeAppFrame frame;

    SpeedButtonListener(AnimeAppFrame frame){this.frame = frame;}

    @Override
    public void actionPerformed(ActionEvent e) {
        frame.showSpeedDialog();
    }
}
