/*
 * Action listener on attrCombo that redraws both previews through the panel's updatePreview
 * whenever the combo fires an action.
 */
package jp.lanlanex.movie.effect.eyeBlink;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * コンボボックス関連のイベントを処理するリスナクラスです．
 *
 *  @see java.awt.event.ActionListener
 */
class ParamComboListener implements ActionListener {
    final EyeBlinkPanel panel;
    ParamComboListener(EyeBlinkPanel eyeBlinkPanel) {
        panel = eyeBlinkPanel;
    }
    @Override
    public void actionPerformed(ActionEvent e) {
        panel.updatePreview();
    }
}
