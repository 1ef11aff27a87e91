/*
 * Holds the input components and existing entries for editing one color-convert entry, and shows a
 * ColorConvertDialog over them. A caller fills it with setName, setValue and setExistingNames,
 * then calls showDialog. On a true result it reads getName, which returns the text as typed, and
 * getValue, which returns it trimmed. The fields are package-private because the dialog places and
 * validates them directly.
 */
package jp.telvifen.cubism.ui.avatarColorSetting.settings.convert;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.util.ArrayList;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.util.ComponentSetup;
import jp.lanlanex.util.GuiUtils;

/**
 * ダイアログ。
 * 
 */
public class ColorConvertForm {
	/** モデル クラス */
	Model model;
	/** 表示するダイアログ */
	ColorConvertDialog dialog;
	
	JTextField nameField = GuiUtils.createTextField();
	JTextField valueField = GuiUtils.createTextField();
	JCheckBox checkBox = new JCheckBox();
	JLabel errorLabel = new JLabel();
	
	/**
	 * ColorConvert entries checked for duplicate IDs; it may stay null, which turns that check
	 * off.
	 */
	ArrayList existingNames;

	
	public ColorConvertForm(Model model) {
		this.model = model;
	}
	
	public void setName(String name) {
		nameField.setText(name);
	}
	
	public String getName(){
		return nameField.getText();
	}
	
	public void setValue(String value) {
		valueField.setText(value);
	}
	
	public String getValue(){
		return valueField.getText().trim();
	}
	
	public void setExistingNames(ArrayList names){
		this.existingNames = names;
	}
	
	/**
	 * 表示
	 */
	public boolean showDialog(Frame owner) {
		// The parent is the active window from GuiUtils; any parent that is not a Frame is cast to
		// Dialog.
		Window parent = GuiUtils.getActiveWindow();
		if( parent instanceof Frame)
			dialog = new ColorConvertDialog(this, (Frame)parent);
		else
			dialog = new ColorConvertDialog(this, (Dialog)parent);
		
		ComponentSetup.restoreBoundsOrigin("AvatarColor_ConvertDialog.MyFrame", "dlg_boundxx4", dialog, 400, 300);
		
		// 表示
		dialog.setVisible(true);

		return dialog.isConfirmed();
	}		
}
