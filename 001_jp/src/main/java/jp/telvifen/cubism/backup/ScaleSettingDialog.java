/*
 * Dialog that asks for a scale percentage and a checkbox setting. The constructor builds the form,
 * then fills both controls from values stored in ComponentSetup under one fixed key, defaulting to
 * 100 and unchecked, and confirm writes them back. layoutMessage turns the typed percentage into a
 * factor, and checkValid fails while the text is not a number.
 */
package jp.telvifen.cubism.backup;

import java.awt.Frame;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import a.Translator;
import jp.lanlanex.ui.cursor.OkCancelDialog;
import jp.lanlanex.ui.layout.FormLayout;
import jp.lanlanex.util.ComponentSetup;

class ScaleSettingDialog extends OkCancelDialog {

	JTextField scaleField;
	JCheckBox checkBox;

	public ScaleSettingDialog(Frame owner) {
		super(owner, Translator.tr2("CUBI-0862"), true);

		this.scaleField = new JTextField();
		this.checkBox = new JCheckBox(Translator.tr2("CUBI-1735"));

		bindButtons();

		// The stored value is cast to Float; confirm saves layoutMessage() * 100f, a float, so the
		// cast holds for values this dialog wrote.
		float scale = (Float) ComponentSetup.getValueOrDefault(
				"jp.telvifen.cubism.ctrl.CubismCtrl_texture.ScaleSettingDialog",
				"scale", 100f);
		boolean checked = (Boolean) ComponentSetup
				.getValueOrDefault("jp.telvifen.cubism.ctrl.CubismCtrl_texture.ScaleSettingDialog",
						"checkCurrentParam", false);

		this.scaleField.setText(scale + "");
		this.checkBox.setSelected(checked);
	}

	@Override
	public void confirm() {
		// Values are saved after super.confirm(); storing layoutMessage() * 100f returns to
		// percent form, so typing 150 stores about 150 (1.5 × 100).
		super.confirm();

		ComponentSetup.putValue(
				"jp.telvifen.cubism.ctrl.CubismCtrl_texture.ScaleSettingDialog",
				"scale", layoutMessage() * 100f);
		ComponentSetup.putValue(
				"jp.telvifen.cubism.ctrl.CubismCtrl_texture.ScaleSettingDialog",
				"checkCurrentParam", isCheckCurrentParam());
	}

	private void bindButtons() {
		this.scaleField.setHorizontalAlignment(JTextField.RIGHT);

		JPanel pane = new JPanel();
		pane.setLayout(new FormLayout(300, 0));
		FormLayout formLayout = (FormLayout) pane.getLayout();
		formLayout
				.setColumns("10,[50],10,[60],5,[10],100%");

		pane.add(new JLabel(Translator.tr2("CUBI-0862"), JLabel.RIGHT));
		pane.add(this.scaleField);
		pane.add(new JLabel("%"));
		formLayout.setColumns("60,[100%],20");
		pane.add(this.checkBox);

		formLayout.apply();
		this.setContent(pane);

		this.setSize(400, 150);
	}

	@Override
	protected boolean checkValid(boolean initialCheck) {
		try {
			// The parsed value is discarded: parsing only proves the text is a number before the
			// parent's check runs, so text such as "abc" makes the check fail.
			Float.parseFloat(this.scaleField.getText());
			return super.checkValid(initialCheck);
		} catch (NumberFormatException e) {
			return false;
		}
	}

	public float layoutMessage() {
		float val = Float.parseFloat(this.scaleField.getText());
		// Divides the percent by 100, so "75" gives 0.75; text that checkValid would reject throws
		// NumberFormatException here.
		return val * 0.01f;
	}

	public boolean isCheckCurrentParam() {
		return this.checkBox.isSelected();
	}
}
