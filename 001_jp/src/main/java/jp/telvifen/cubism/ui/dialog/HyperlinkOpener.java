/*
 * Opens links clicked in an HTML text pane in the browser through UtBrowser.open.
 */
package jp.telvifen.cubism.ui.dialog;

import java.io.IOException;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import jp.lanlanex.util.UtBrowser;

class HyperlinkOpener implements HyperlinkListener {
    /**
    * @see javax.swing.event.HyperlinkListener#hyperlinkUpdate(javax.swing.event.HyperlinkEvent)
    */
    @Override
    public void hyperlinkUpdate(HyperlinkEvent e) {
        try {
            if (false) {
                throw new IOException("debug");
            }
            // Only ACTIVATED events open a page. The ENTERED and EXITED events raised as the
            // pointer moves over a link are ignored.
            if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                UtBrowser.open(e.getURL().toString());
            }
        }
        catch (IOException ioe) {
            // A failed open is only printed, and the pane stays as it was.
            ioe.printStackTrace();
        }
    }
}
