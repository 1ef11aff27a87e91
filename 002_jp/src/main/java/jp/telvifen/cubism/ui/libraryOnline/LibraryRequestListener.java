/*
 * Handles the request button. It first reports the item as selected to the owning library panel,
 * then sends a download-count request for the item's object id.
 */
package jp.telvifen.cubism.ui.libraryOnline;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.MalformedURLException;

import jp.telvifen.cubism.net.app.common.DownloadCountRequest;
import jp.telvifen.cubism.net.app.error.AppException;

import org.apache.commons.httpclient.HttpException;

	/** 表示しているアイテムに対するリクエストリスナ */
	class LibraryRequestListener implements ActionListener {
		final LibraryItemPanel owner;

		LibraryRequestListener(LibraryItemPanel owner) {
			this.owner = owner;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// 選択を通知する
			owner.item.notifySelected();

			// ダウンロード数の加算リクエストを送信する
			try {
				DownloadCountRequest c = new DownloadCountRequest();
				c.setOid(owner.item.info.getObjId());
				// The request is sent within actionPerformed itself. Any failure, or an
				// unsuccessful result, is only printed, and the selection already reported stands.
				c.send();

				if(!c.isSuccess()) {
					System.err.println( c.getResult() );
				}
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
			} catch (HttpException e1) {
				e1.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
			} catch (AppException e1) {
				e1.printStackTrace();
			}
		}
	}
