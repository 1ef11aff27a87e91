/*
 * Collects the files written for one export size, in the order addFile receives them.
 */
package jp.telvifen.cubism.export;

import java.io.File;
import java.util.ArrayList;

class ExportedFileList {
	ArrayList files = new ArrayList();

	/**
	 * エクスポートされたファイルを追加する
	 */
	public void addFile(File file) {

		files.add(file);
	}
}
