/*
 * Radio-button handler that logs the Translator.tr2 text for its key and makes shiftColor scale
 * offsets toward the range limits, by setting relativeMode.
 */
package jp.telvifen.tools.avatarColor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import a.Translator;

class RelativeModeAction implements ActionListener
{
    final AvatarColorApp app;

    RelativeModeAction(AvatarColorApp r) {
        this.app = r;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        app.appendLog(Translator.tr2("CUBI-1076"));
        app.relativeMode = true;
    }
}
