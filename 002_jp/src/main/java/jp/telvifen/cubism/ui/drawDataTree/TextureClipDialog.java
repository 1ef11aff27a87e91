/*
 * OK/cancel dialog holding one checkbox and a note label on a FormLayout panel. TextureClipOption
 * sets the checkbox before showing the dialog and reads it after the dialog closes, which is why
 * the field is package-visible.
 */
package jp.telvifen.cubism.ui.drawDataTree;

import a.Translator;

import java.awt.Frame;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import jp.lanlanex.ui.layout.FormLayout;
import jp.lanlanex.ui.cursor.OkCancelDialog;

class TextureClipDialog extends OkCancelDialog
{
	JCheckBox	checkBox	= new JCheckBox( Translator.tr2("CUBI-0763") );

	final TextureClipOption	owner;

	public TextureClipDialog(TextureClipOption owner, Frame parent)
	{
		super(parent , Translator.tr2("CUBI-0764"));
		this.owner = owner;
		buildContent();
	}

	private void buildContent()
	{
		// This default is overwritten by the stored choice in TextureClipOption.showDialog.
		checkBox.setSelected(true);

		JPanel panel = new JPanel();
		FormLayout layout = new FormLayout(300 , 1);
		panel.setLayout(layout);

		String colLayout = "10,[80],10,[100%],20";
		String rowLayout =
			"10," +
				"[80],10," +
				"[50],10," +
				"[70]," +
			"20";

		String colOne = "100,[100%],20";

		layout.setColumns(colLayout);
		layout.setColumns( "10,[100%],20" );
		panel.add(checkBox);
		layout.apply();

		panel.add( new JLabel( Translator.tr2("CUBI-0765") ) );

		setContent(panel);
	}
}
