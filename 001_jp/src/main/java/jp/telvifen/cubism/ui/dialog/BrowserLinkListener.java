/*
 * Action listener that opens one fixed URL through UtBrowser.browse when its button is pressed.
 * Any exception from the browser call is printed and swallowed, so a failure leaves the dialog
 * open and unchanged.
 */
package jp.telvifen.cubism.ui.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jp.lanlanex.util.UtBrowser;

class BrowserLinkListener implements ActionListener {
    private final String url;

    /**
     * 指定したURLをブラウザで開くリスナーを生成します。
     */
    BrowserLinkListener(String url) {
        this.url = url;
    }

    /**
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    @Override
    public void actionPerformed(ActionEvent event) {
        try {
            UtBrowser.browse(this.url);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
