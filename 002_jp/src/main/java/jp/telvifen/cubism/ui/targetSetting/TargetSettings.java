/*
 * Shows a TargetListDialog over a working list made by CopyableListUtil.copyList from the caller's
 * targets, and returns whether the user confirmed. getTargets then hands back that working list.
 */
package jp.telvifen.cubism.ui.targetSetting;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.util.ArrayList;

import a.Translator;
import jp.lanlanex.ui.copy.CopyMode;
import jp.lanlanex.ui.copy.CopyableListUtil;

/**
 * 出力設定をユーザーから受け取る.
 */
public class TargetSettings {
	static final String TITLE = Translator.tr2("CUBI-0360");

	ArrayList allTargets;

	ArrayList targets;

	TargetListDialog dialog;

	/**
	 * 設定された出力設定リストを返す.
	 * 
	 * @return 設定された出力設定リスト（Target の配列）.
	 */
	public ArrayList getTargets() {
		// dialog is set only in showDialog, so showDialog must have run before getTargets.
		dialog.syncTargets();
		return targets;
	}

	/**
	 * フレームを親にしてダイアログを表示.
	 */
	public boolean showDialog(Container frameOrDialog, ArrayList allTargets) {
		try {
			CopyMode copier = CopyMode.srcToWorkingCopy();
			this.allTargets = allTargets;
			this.targets = CopyableListUtil.copyList(allTargets, copier);

			// A parent that is not a Frame is cast to Dialog; other types throw and the catch
			// returns false.
			if (frameOrDialog instanceof Frame) {
				dialog = new TargetListDialog(this, (Frame) frameOrDialog);
			} else {
				dialog = new TargetListDialog(this, (Dialog) frameOrDialog);
			}
			dialog.bindClose();
			dialog.setVisible(true);
			if (!dialog.isConfirmed()) {
				// cancel
				return false;
			}
			dialog.syncTargets();

			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

}
