/*
 * Opens a TargetEditDialog for one ExportTarget through the static edit method, keeping the target
 * and the full target list for the dialog's duplicate-name check. The name is written to the
 * target only on confirm, while texture list changes are written during editing.
 */
package jp.telvifen.cubism.ui.targetSetting;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.util.ArrayList;

import a.Translator;
import jp.lanlanex.model3Dp.exportSetting.ExportTarget;

/**
 * エクスポート出力先の設定エディタ.
 */
public class TargetEditor {
	static final String TITLE = Translator.tr2("CUBI-0993");

	ExportTarget target;

	TargetEditDialog dialog;

	ArrayList targets;

	private TargetEditor() {
	}

	/**
	 * エディタを表示して編集する.
	 * 
	 * @param frameOrDialog
	 *            親ウィンドウ
	 * @param allTargets
	 *            Target名の重複チェック用
	 * @param target
	 *            編集対象のExportTarget
	 * @return 編集したらtrue
	 */
	public static boolean edit(Container frameOrDialog, ArrayList allTargets,
			ExportTarget target) {
		try {
			TargetEditor editor = new TargetEditor();

			editor.target = target;
			editor.targets = allTargets;

			// Any parent that is not a Frame is cast to Dialog; another Container type throws
			// there, and the catch returns false.
			if (frameOrDialog instanceof Frame) {
				editor.dialog = new TargetEditDialog(editor,
						(Frame) frameOrDialog);
			} else {
				editor.dialog = new TargetEditDialog(editor,
						(Dialog) frameOrDialog);
			}
			editor.dialog.loadTarget();
			editor.dialog.setVisible(true);

			if (editor.dialog.isConfirmed() == false) {
				// キャンセル
				return false;
			}
			editor.dialog.saveName();

			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
