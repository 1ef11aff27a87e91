/*
 * Opens, through UtBrowser.open, a profile page URL built from the entry's object id when the
 * profile button is pressed; any exception, from the browser call or otherwise, is only printed.
 */
package jp.telvifen.cubism.ui.libraryOnline;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jp.lanlanex.util.UtBrowser;

class OpenProfileListener implements ActionListener {
    final DetailPanel panel;

    OpenProfileListener(DetailPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            UtBrowser.open("http://www.vendor.example/member/list/list.cgi?act=view&id=" + panel.entry.info.getObjId());
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }
}
