/*
 * Handles the download button: it selects the entry through its owner, then reports a download of
 * the entry's object id to the server. Exceptions and an unsuccessful result are only printed, and
 * selection happens first, so a failed report does not prevent or undo it.
 */
package jp.telvifen.cubism.ui.libraryOnline;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.MalformedURLException;

import jp.telvifen.cubism.net.app.common.DownloadCountRequest;
import jp.telvifen.cubism.net.app.error.AppException;

import org.apache.commons.httpclient.HttpException;

class DownloadListener implements ActionListener {
    final DetailPanel panel;

    DownloadListener(DetailPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e1) {
        panel.entry.select();

        // ダウンロード数通知処理
        try {
            DownloadCountRequest request;
            request = new DownloadCountRequest();
            request.setOid(panel.entry.info.getObjId());
            request.send();
            if (!request.isSuccess()) {
                System.err.println(request.getResult());
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (HttpException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (AppException e) {
            e.printStackTrace();
        }
    }
}
