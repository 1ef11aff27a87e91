/*
 * Confirm dialog that edits one parameter definition. It lays out the name, ID, description,
 * default, minimum and maximum fields owned by ParamDefSettingPanel, plus a message label, and
 * checks them in runValidator. The checks run in order and stop at the first failure: the name is
 * present; the ID is present and is an identifier; no other entry uses the ID; the numbers parse
 * with min ≤ default ≤ max. Each failure writes its message to the label. For the first three
 * checks, a click also opens a message box and selects the field's text.
 */
package jp.telvifen.cubism.ui.paramSetting;

import i18n.CubismText;

import java.awt.Color;
import java.awt.Frame;
import java.util.Iterator;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import jp.telvifen.cubism.ParamEntry;
import jp.lanlanex.ui.layout.TableLayout;
import jp.lanlanex.ui.swing.ConfirmDialog;
import jp.lanlanex.util.SettingsStore;
import jp.lanlanex.util.StringUtil;
import jp.lanlanex.util.UtGui;

class ParamDefSettingDialog extends ConfirmDialog {
	final ParamDefSettingPanel outer;

	public ParamDefSettingDialog(ParamDefSettingPanel outer, Frame frame) {
		super(frame, CubismText.getText("CUBI-0408"));
		this.outer = outer;
		SettingsStore.centerOnComponent("jp.lanlanex.model3Dp.app.ui.paramSetting.ParamDefDoubleSettingPanel.Dlg", "dlg", this, 400, 400, frame);
		buildUi();
	}

	// ダイアログで使用するUI部品を構築する
	private void buildUi() {
		outer.messageLabel.setForeground(Color.red);

		TableLayout layout = new TableLayout(300, 0);
		String p1 = "10,[80],10,[100%],20";
		String p2 = "10,[80],10,[50],10,[70],20";
		String pv = "20,[100%],20";
		layout.setColumnFormat(p1);
		JPanel panel = new JPanel(layout);
		// 名前
		panel.add(new JLabel(CubismText.getText("CUBI-0753"), SwingConstants.RIGHT));
		panel.add(outer.nameField);
		// ID
		layout.newLine();
		panel.add(new JLabel("ID", SwingConstants.RIGHT));
		panel.add(outer.idField);
		layout.newLine();
		// 説明
		panel.add(new JLabel(CubismText.getText("CUBI-0607"), SwingConstants.RIGHT));
		panel.add(outer.descriptionField);
		layout.newLine();
		layout.newLine();
		// デフォルト値
		panel.add(new JLabel(CubismText.getText("CUBI-0930"), SwingConstants.RIGHT));
		panel.add(outer.defaultField);
		layout.newLine();
		// 最小
		panel.add(new JLabel(CubismText.getText("CUBI-0931"), SwingConstants.RIGHT));
		panel.add(outer.minField);
		layout.newLine();
		// 最大
		panel.add(new JLabel(CubismText.getText("CUBI-0932"), SwingConstants.RIGHT));
		panel.add(outer.maxField);
		layout.newLine();
		layout.newLine();
		
		layout.setColumnFormat(pv);
		panel.add(outer.messageLabel);
		layout.newLine();
		addContent(panel);
	}

	/**
	 * OKボタンが押された時に呼ばれる実際の処理を記述する
	 */
	@Override
	protected boolean runValidator(boolean clicked) {
		// Only an empty name fails; text made only of spaces passes.
		if(outer.nameField.getText().length() < 1){
			if(clicked){
				JOptionPane.showMessageDialog(UtGui.getLastWindow(), CubismText.getText("CUBI-0927"));
				outer.nameField.selectAll();
			}
			outer.messageLabel.setText(CubismText.getText("CUBI-0927"));
			return false;
		}

		if(outer.idField.getText().length() < 1){
			if(clicked){
				JOptionPane.showMessageDialog(UtGui.getLastWindow(), CubismText.getText("CUBI-0928"));
				outer.idField.selectAll();
			}
			outer.messageLabel.setText(CubismText.getText("CUBI-0928"));
			return false;
		}
		if(!StringUtil.isIdentifier(outer.idField.getText())){
			if(clicked){
				JOptionPane.showMessageDialog(UtGui.getLastWindow(), CubismText.getText("CUBI-0933"));
				outer.idField.selectAll();
			}
			outer.messageLabel.setText(CubismText.getText("CUBI-0933"));
			return false;
		}
		// IDの重複チェック
		String description = outer.descriptionField.getText(); 
		String identifier = outer.idField.getText();
		// すでに同じIDがあるかどうかを調べる
		for(Iterator iter = outer.entries.iterator(); iter.hasNext(); ) {
			ParamEntry src = (ParamEntry)iter.next();
			// Compares against each entry's ID string. notMine lets the definition being edited
			// keep its own ID and is true whenever currentDef is null. Example: editing "A" with
			// entries A and B, typing "B" fails and keeping "A" passes.
			boolean findIdf = src.getDefinition().getId().toString().equals(identifier);
			boolean notMine = (outer.currentDef == null || !outer.currentDef.getId().toString().equals(identifier));
			if(findIdf && notMine){
				outer.messageLabel.setText(CubismText.getText("CUBI-0929"));
				return false;
			}
		}
		
		// 数値チェック
		try {
			double min = Double.parseDouble(outer.minField.getText());
			double max = Double.parseDouble(outer.maxField.getText());
			double def = Double.parseDouble(outer.defaultField.getText());
			// Example: min 0, max 1, default 2 fails the range check, while min 1, max 0 fails
			// earlier on min > max. Equal bounds pass, so min = max = default is accepted.
			if(min > max){
				outer.messageLabel.setText(CubismText.getText("CUBI-0934"));
				return false;
			}else if(def < min || max < def){
				outer.messageLabel.setText(CubismText.getText("CUBI-0935"));
				return false;
			}
		} catch (NumberFormatException ex) {
			outer.messageLabel.setText(CubismText.getText("CUBI-0936"));
			return false;
		}
		outer.messageLabel.setText("");
		return true;
	}
}
