/*
 * Shows a BoundSettingDialog prefilled with a bound's value to three decimals and, on
 * confirmation, returns a new Bound equal to the typed number times the selected scale preset's
 * factor. Returns null on cancel or on unparsable text.
 */
package jp.telvifen.cubism.ui.range;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JTextField;

import jp.lanlanex.framework.range.Bound;
import jp.lanlanex.util.GuiUtils;

class BoundEditor {
	JTextField valueField = GuiUtils.createTextField();
	JComboBox scaleCombo = new JComboBox(
			ParamRangeEditor.presets
			);

	public Bound showDialog(JFrame frame, Bound bound) {
		BoundSettingDialog dlg = new BoundSettingDialog(this, frame);
		valueField.setText(String.format("%.3f", bound.getDoubleValue()));
		dlg.setVisible(true);
		if (dlg.isConfirmed()) {
			try {
				double base = Double.parseDouble(valueField.getText());
				ScaleOption option = (ScaleOption) this.scaleCombo.getSelectedItem();
				double value = option.scaleValue(base);
				return new Bound(value);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return null;

	}
}
