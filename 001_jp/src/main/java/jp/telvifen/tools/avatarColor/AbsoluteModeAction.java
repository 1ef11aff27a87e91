/*
 * Radio-button handler that logs the Translator.tr2 text for its key and makes shiftColor add
 * offsets directly, by clearing relativeMode.
 */
package jp.telvifen.tools.avatarColor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import a.Translator;

class AbsoluteModeAction implements ActionListener
{
    final AvatarColorApp app;

    AbsoluteModeAction(AvatarColorApp r) {
        this.app = r;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        app.appendLog(Translator.tr2("CUBI-1077"));
        app.relativeMode = false;
    }
}
