/*
 * Holds the state and components for editing one color group, and shows a ColorGroupDialog over
 * them. A caller sets the ID, name, key, type, colors and existing groups, calls showDialog, and
 * on a true result reads them back through the getters. The colors list is shared: ColorListModel
 * and ColorListRenderer read it, and the dialog's listeners add, replace and remove entries before
 * the list model is notified.
 */
package jp.telvifen.cubism.ui.avatarColorSetting.settings.group;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import a.Translator;
import jp.telvifen.cubism.ui.avatarColorSetting.ColorGroup;
import jp.telvifen.cubism.ui.avatarColorSetting.ColorTransition;
import jp.telvifen.cubism.ui.avatarColorSetting.util.ColorListUtils;
import jp.telvifen.type_editor.LDColor;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.ui.button.ColorButton;
import jp.lanlanex.util.ComponentSetup;
import jp.lanlanex.util.GuiUtils;

/**
 * カラーグループ調整画面
 * 
 */
public class ColorGroupForm{
	/** モデル クラス */
	Model model;
	/** 表示するダイアログ */
	ColorGroupDialog dialog;
	
	// パーツ
	JTextField idField = GuiUtils.createTextField();
	JTextField nameField = GuiUtils.createTextField();
	JTextField keyField = GuiUtils.createTextField();
	JLabel errorLabel = new JLabel();
	ColorButton colorPicker = new ColorButton(Color.BLACK);
	/**
	 * ColorGroup entries used for the duplicate checks; this must be non-null when the dialog
	 * validates.
	 */
	ArrayList existingGroups;
	JComboBox typeCombo = new JComboBox(ColorGroup.ALL_TRANSITIONS);
	
	/**
	 * The backing list of LDColor entries for the list model; the constructor creates it empty.
	 */
	ArrayList colors;											// LDColor
	ColorListModel listModel;
	JList colorList;
	JScrollPane listScroll;
	ColorListRenderer colorListRenderer;
	
	CardLayout cardLayout;
	JPanel cardPanel;
	JButton addButton;
	JButton editButton;
	JButton removeButton;
	
	
	public ColorGroupForm(Model model) {
		
		this.colors = new ArrayList();
		this.listModel = new ColorListModel(this);
		// The model is created before the JList because the list is constructed around it.
		this.colorList = new JList(this.listModel);
		this.listScroll = new JScrollPane(this.colorList);
		this.colorListRenderer = new ColorListRenderer(this);
		
		this.cardLayout = new CardLayout();
		this.cardPanel = new JPanel(this.cardLayout);
		this.addButton = new JButton( Translator.tr2("CUBI-0994") );
		this.editButton = new JButton( Translator.tr2("CUBI-0514") );
		this.removeButton = new JButton( Translator.tr2("CUBI-0135") );
		
		this.model = model;
	}
	
	public void setId(int id) {
		// A negative ID shows an empty field: -1 gives "" and 7 gives "7". An empty field fails
		// validation until an ID is typed.
		idField.setText((id<0)?"":(id+""));
	}
	
	public LDColor[] getColors(){
		return (LDColor[]) this.colors.toArray(new LDColor[0]);
	}
	public void setColors(LDColor[] colors){
		// Replaces the contents in order, without sorting and without notifying the list model.
		this.colors.clear();
		for(int i=0;i<colors.length;i++){
			LDColor c = colors[i];
			this.colors.add(c);
		}
	}
	
	public int getId() {
		// Throws NumberFormatException when the field does not hold an int.
		return Integer.parseInt(idField.getText());
	}
	
	public void setName(String name) {
		nameField.setText(name);
	}
	
	public String getName(){
		return nameField.getText().trim();
	}
	
	/** キーを設定します。*/
	public void setKey(String key){
		keyField.setText(key);
	}
	
	/** キーを取得します。*/
	public String getKey(){
		return keyField.getText().trim();
	}
	
	public void setType(ColorTransition transition){
		typeCombo.setSelectedItem(transition);
	}
	public ColorTransition getType(){
		return (ColorTransition)typeCombo.getSelectedItem();
	}
	
	/** リストを更新します。*/
	final void refreshColors(){
		ColorListUtils.sortAndRemoveDuplicates(this.colors);
		this.listModel.refresh();
	}
	
	/**
	 * 表示
	 */
	public boolean showDialog() {
		Window parent = GuiUtils.getActiveWindow();
		if( parent instanceof Frame)
			this.dialog = new ColorGroupDialog(this,(Frame)parent);
		else
			this.dialog = new ColorGroupDialog(this,(Dialog)parent);
		
		ComponentSetup.restoreBoundsOrigin("AvatarColor_GroupDialog.MyFrame", "dlg_bound4", dialog, 400, 400);
		
		// Called before setVisible so the visible card matches the type set with setType, or
		// COLOR_LIST if no type is selected.
		dialog.showTransitionCard();
		
		// 表示
		dialog.setVisible(true);
		
		return dialog.isConfirmed();
	}		
	
	public void setExistingGroups(ArrayList groups){
		this.existingGroups = groups;
	}
}
