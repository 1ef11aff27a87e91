/*
 * An AWT event, created with id 2000, that carries the ResultItem of the chosen library entry.
 */
package jp.telvifen.cubism.ui.libraryOnline;

import java.awt.AWTEvent;

import jp.telvifen.cubism.net.app.get.ResultItem;

public class LibraryEvent extends AWTEvent {
	/** 選択されたライブラリ情報 */
	ResultItem info;

	public LibraryEvent(Object source, ResultItem info) {
		super(source, 2000);
		this.info = info;
	}

	/**
	 * Getter of info.
	 * @return info
	 */
	public ResultItem getInfo() {
		return info;
	}
}
