/*
 * Button action handler that forwards each click to the owning panel's table.moveDown().
 */
package jp.telvifen.cubism.ui.paramsetting;

class DownButtonListener implements java.awt.event.ActionListener {
	@Override
	public void actionPerformed(java.awt.event.ActionEvent evt) {
		owner.table.moveDown();
	}

	DownButtonListener(ParamSettingPanel owner) {
		this.owner = owner;
	}

	final ParamSettingPanel owner;
}
