/*
 * Button action handler that forwards each click to the owning panel's table.exportParams().
 */
package jp.telvifen.cubism.ui.paramsetting;

class ExportParamsListener implements java.awt.event.ActionListener {
	@Override
	public void actionPerformed(java.awt.event.ActionEvent evt) {
		owner.table.exportParams();
	}

	ExportParamsListener(ParamSettingPanel owner) {
		this.owner = owner;
	}

	final ParamSettingPanel owner;
}
