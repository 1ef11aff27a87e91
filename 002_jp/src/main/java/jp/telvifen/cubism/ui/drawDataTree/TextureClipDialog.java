package jp.telvifen.cubism.ui.drawDataTree;

import i18n.CubismText;

import java.awt.Frame;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import jp.lanlanex.ui.layout.TableLayout;
import jp.lanlanex.ui.swing.ConfirmDialog;

/**
 * Confirm dialog with a single checkbox, read by the owning TextureClipOption after it closes.
 */
class TextureClipDialog extends ConfirmDialog
{
	JCheckBox	checkBox	= new JCheckBox( CubismText.getText("CUBI-0763") );

	final TextureClipOption	owner;

	public TextureClipDialog(TextureClipOption owner, Frame parent)
	{
		super(parent , CubismText.getText("CUBI-0764"));
		this.owner = owner;
		buildContent();
	}

	private void buildContent()
	{
		// Only an initial value; TextureClipOption.showDialog sets the checkbox again before the
		// dialog is shown.
		checkBox.setSelected(true);

		JPanel panel = new JPanel();
		TableLayout layout = new TableLayout(300 , 1);
		panel.setLayout(layout);

		String colLayout = "10,[80],10,[100%],20";
		String rowLayout =
			"10," +
				"[80],10," +
				"[50],10," +
				"[70]," +
			"20";

		String colOne = "100,[100%],20";

		layout.addRow(colLayout);
		layout.addRow( "10,[100%],20" );
		panel.add(checkBox);
		layout.finish();

		panel.add( new JLabel( CubismText.getText("CUBI-0765") ) );

		addContent(panel);
	}
}
