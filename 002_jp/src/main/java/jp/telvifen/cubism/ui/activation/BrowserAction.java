/*
 * Swing action with a given caption that, when performed, opens the community address from
 * ReleaseNotes through UtBrowser.
 */
package jp.telvifen.cubism.ui.activation;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import jp.telvifen.cubism.ReleaseNotes;
import jp.lanlanex.util.UtBrowser;

@SuppressWarnings("serial")
class BrowserAction extends AbstractAction {

    BrowserAction(TrialStatusDialog owner, String text) {
        super(text);
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        UtBrowser.open(ReleaseNotes.communityUrl);
    }

    final TrialStatusDialog owner;
}
