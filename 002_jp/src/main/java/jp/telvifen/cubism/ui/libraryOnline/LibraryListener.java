/*
 * Callback for library choices: onLibraryEvent receives the chosen entry's event, and
 * onLibraryChanged signals a change.
 */
package jp.telvifen.cubism.ui.libraryOnline;

import java.util.EventListener;

/**
 * ライブラリで選択したライブラリを取得する為のリスナ
 *
 */
public interface LibraryListener extends EventListener {
	/**
	 * 選択イベント.
	 * @param info ライブラリアイテム情報
	 */
	public void onLibraryEvent(LibraryEvent info);

	public void onLibraryChanged();

}
