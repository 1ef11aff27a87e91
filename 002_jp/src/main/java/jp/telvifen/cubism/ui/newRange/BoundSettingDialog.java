/*
 * Shows a confirm dialog with a single labeled text field and accepts only when that field's text
 * parses as a double. The field belongs to the settings UI and is not created here, so the text
 * typed into it stays on that UI's own component.
 */
package jp.telvifen.cubism.ui.newRange;

import i18n.CubismText;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import jp.lanlanex.ui.layout.TableLayout;
import jp.lanlanex.ui.swing.ConfirmDialog;
import jp.lanlanex.util.SettingsStore;

public class BoundSettingDialog extends ConfirmDialog{


	final BoundSettingUI owner;

	public BoundSettingDialog(BoundSettingUI settingUI , JFrame frame){
		super(frame , CubismText.getText("CUBI-0874"));
		this.owner = settingUI;

		updateMessageBounds();
	}

	private void updateMessageBounds(){

		SettingsStore.centerOnScreen("jp.lanlanex.model3Dp.app.ui.newRange.BoundSetting", "okdlg", this, 300, 200);

		JPanel tmp = new JPanel();
		TableLayout layout = new TableLayout(300, 0);

		tmp.setLayout(layout);


		String spec1 = "10,[60],10,[150],20";
		String spec2 = "10,[60],10,[100],20";
		String spec3 = "10,[200],10";

		layout.setSpec(spec1);

		tmp.add(new JLabel(CubismText.getText("CUBI-0875") , JLabel.RIGHT));
		// Adding the owner's field here moves it into this dialog's panel.
		tmp.add(owner.valueField);

		layout.apply();


		addContent(tmp);        
	}

	@Override
	protected boolean runValidator(boolean supressStare){
		try{
			// Accepts any text Double.parseDouble accepts, such as "1e3" or " 2.5 " with its
			// surrounding whitespace trimmed; an empty field fails.
			Double.parseDouble(owner.valueField.getText());
		}catch (NumberFormatException e){
			return false ;
		}
		return true ;
	}
}
