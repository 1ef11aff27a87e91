/*
 * Exposes the owner's targets list as a list model of export names, read live on each call;
 * refresh notifies listeners after the list changes.
 */
package jp.telvifen.cubism.ui.targetSetting;

import javax.swing.AbstractListModel;

import jp.lanlanex.model3Dp.exportSetting.ExportTarget;

/**
 * 出力先リストモデル.
 */
class TargetListModel extends AbstractListModel {
	final TargetSettings owner;

	TargetListModel(TargetSettings owner) {
		this.owner = owner;
	}

	@Override
	public int getSize() {
		// Size follows owner.targets directly, with no cached copy.
		return owner.targets.size();
	}

	@Override
	public Object getElementAt(int index) {
		ExportTarget t = (ExportTarget) this.owner.targets.get(index);
		return t.getExportName();
	}

	/**
	 * モデルの変化をアップデート.
	 */
	public void refresh() {
		// Modelの変化を通知
		super.fireContentsChanged(this, 0, this.owner.targets.size());
	}
}
