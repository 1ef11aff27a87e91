/*
 * OK/cancel dialog that edits BoundEditor's value field under a right-aligned label, restoring its
 * saved bounds with a 300 by 200 default. checkValid reports whether the field's text parses as a
 * double.
 */
package jp.telvifen.cubism.ui.range;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import a.Translator;
import jp.lanlanex.ui.cursor.OkCancelDialog;
import jp.lanlanex.ui.layout.FormLayout;
import jp.lanlanex.util.ComponentSetup;

public class BoundSettingDialog extends OkCancelDialog {

	final BoundEditor owner12;
	public BoundSettingDialog(BoundEditor owner,JFrame frame){
		super(frame,Translator.tr2("CUBI-0874"));
		this.owner12 = owner;
		buildLayout();
	}

	private void buildLayout() {
		ComponentSetup.restoreBoundsOrigin("jp.lanlanex.model3Dp.app.ui.newRange.BoundSetting", "okdlg", this,
				300, 200);
		JPanel panel = new JPanel();
		FormLayout layout = new FormLayout(300, 0);
		panel.setLayout(layout);
		final String hsp = "10";
		final String hspWide = "20";
		final String tfieldSize = "150";
		final String scaleSize = "100";
		final String labelSize = "60";
		// Column spec: 10 gap, 60-wide label column, 10 gap, 150-wide field column, 20 gap.
		final String hsize = "[" + labelSize + "]";
		final String spec = hsp + "," + hsize + "," + hsp + ","
				+ "[" + tfieldSize + "]" + "," +hspWide;
		final String scaleSpec = hsp + "," + hsize + "," + hsp + ","
				+ "[" + scaleSize + "]" + "," +hspWide;

		final String hange = "10";
		final String labelHeight = "[" + 200 + "]";
		final String vspec = hange + "," + labelHeight + "," + hange ;
		layout.setColumns(spec);

		panel.add(new JLabel(Translator.tr2("CUBI-0875"), SwingConstants.RIGHT));
		// The text field belongs to BoundEditor, which reads it after the dialog closes.
		panel.add(this.owner12.valueField);

		layout.apply();
		this.setContent(panel);
	}

	@Override
	protected boolean checkValid(boolean apply) {
		try {
			// The parsed value is discarded; only whether parsing succeeds matters.
			double base = Double.parseDouble(this.owner12.valueField.getText());
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

}
