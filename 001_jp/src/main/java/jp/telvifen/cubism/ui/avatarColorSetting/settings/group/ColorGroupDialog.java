/*
 * Lays out and validates the OK/Cancel dialog for one color group, using components owned by a
 * ColorGroupForm. buildLayout places the ID, name, key and type rows above a CardLayout panel that
 * has one card per transition type. It also attaches this package's listener classes; each
 * receives this dialog and reaches the shared state through its form field. The type combo decides
 * which card is visible through showTransitionCard, and the color-list card edits form.colors in
 * place. checkValid checks the ID, name and key against the existing groups before it delegates to
 * OkCancelDialog.
 */
package jp.telvifen.cubism.ui.avatarColorSetting.settings.group;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.util.Iterator;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import a.Translator;
import jp.telvifen.cubism.ui.avatarColorSetting.ColorGroup;
import jp.telvifen.cubism.ui.avatarColorSetting.ColorTransition;
import jp.telvifen.type_editor.LDColor;
import jp.lanlanex.value.event.ValueListener;
import jp.lanlanex.graphics.colorpicker.ColorPicker;
import jp.lanlanex.ui.cursor.OkCancelDialog;
import jp.lanlanex.ui.layout.FormLayout;
import jp.lanlanex.util.BorderUtil;

class ColorGroupDialog extends OkCancelDialog {
	private static final long serialVersionUID = 1L;
	/**
	 * The form that owns every component and the colors list shown here. The listeners read and
	 * change that state through this field.
	 */
	final ColorGroupForm form;

	public ColorGroupDialog(ColorGroupForm form, Frame frame){
		super(frame, Translator.tr2("CUBI-1582"));
		this.form = form;
		this.buildLayout();
	}
	public ColorGroupDialog(ColorGroupForm form, Dialog dialog){
		super(dialog, Translator.tr2("CUBI-1582"));
		this.form = form;
		this.buildLayout();
	}
	
	/**
	 * 配置
	 */
	private void buildLayout() {
		// パネルに設定
		this.form.colorList.setCellRenderer(this.form.colorListRenderer);
		
		// エラーテキスト
		this.form.errorLabel.setForeground(Color.red);
		
		// 色
		if( this.form.colors.size()>0){
			// The color button starts at the first list entry when there is one; otherwise it
			// keeps the color it already has.
			this.form.colorPicker.setColor( (Color)form.colors.get(0) );
		}
		this.form.colorPicker.addActionListener(new FirstColorListener(this));
		
		// 種類
		this.form.typeCombo.addActionListener( new TypeChangeListener(this) );
		
		// カード
		this.form.addButton.addActionListener( new AddColorListener(this));
		this.form.editButton.addActionListener( new EditColorListener(this));
		this.form.removeButton.addActionListener(new RemoveColorListener(this));
		// Clicks on the list go to ColorListMouseListener, which edits the selected color when the
		// swatch column is clicked.
		this.form.colorList.addMouseListener(new ColorListMouseListener(this));
		
		/*--- start layout ---*/

		JPanel mainPanel = new JPanel(new BorderLayout());
		
		JPanel topPanel = new JPanel();
		FormLayout topLayout = new FormLayout(300,0);
		topPanel.setLayout(topLayout);
		
		// フォームレイアウト
		String spec1 = "10,[80],10,[100%],20";
		String spec2 = "10,[80],10,[60],100%";
		String spec3 = "10,[80],10,[150],100%,20";
		
		topLayout.setColumns(spec2);
		topLayout.nextRow();
		topPanel.add(new JLabel(Translator.tr2("CUBI-1594"), SwingConstants.RIGHT));
		topPanel.add(this.form.idField);
		topLayout.nextRow();
		
		topLayout.setColumns(spec1);
		topPanel.add(new JLabel(Translator.tr2("CUBI-1595"), SwingConstants.RIGHT));
		topPanel.add(this.form.nameField);
		topLayout.nextRow();
		
		topLayout.setColumns(spec1);
		topPanel.add(new JLabel(Translator.tr2("CUBI-1596"), SwingConstants.RIGHT));
		topPanel.add(this.form.keyField);
		topLayout.nextRow();
		
		topLayout.setColumns(spec3);
		topPanel.add(new JLabel(Translator.tr2("CUBI-1751"), SwingConstants.RIGHT));
		topPanel.add(this.form.typeCombo);
		
		// カードの作成
		
		// 特定色のカード
		JPanel card1 = new JPanel(new BorderLayout());
		
		// 色相彩度のカード
		JPanel card2 = new JPanel();
		FormLayout card2Layout = new FormLayout(300,0);
		card2.setLayout(card2Layout);
		card2Layout.setColumns(spec2);
		card2.add(new JLabel(Translator.tr2("CUBI-1752"), SwingConstants.RIGHT));
		card2.add(this.form.colorPicker);
		card2Layout.nextRow();
		
		// 色リストのカード
		JPanel card3 = new JPanel(new BorderLayout());
		card3.setBorder(BorderUtil.createInsetBorder(0, 100, 40, 40));
		JPanel card3Center = new JPanel(new BorderLayout());
		card3Center.add(this.form.listScroll, BorderLayout.CENTER);
		
		JPanel card3Buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		card3Buttons.add(this.form.addButton);
		card3Buttons.add(this.form.editButton);
		card3Buttons.add(Box.createHorizontalStrut(5));
		card3Buttons.add(this.form.removeButton);
		
		// カードの組み立て
		card3.add(card3Center, BorderLayout.CENTER);
		card3.add(card3Buttons, BorderLayout.SOUTH);
		
		// These card names must match the strings used in showTransitionCard.
		this.form.cardPanel.add(card1,"SPECIFIC_COLOR");
		this.form.cardPanel.add(card2,"HUE_SAT");
		this.form.cardPanel.add(card3,"COLOR_LIST");
		// Always starts on SPECIFIC_COLOR; showDialog then calls showTransitionCard to show the card
		// for the selected type.
		this.form.cardLayout.show(this.form.cardPanel,"SPECIFIC_COLOR");//CardLayout内のコンポーネントの表示指定を行う
	
		// 上部にカードをドッキング
		mainPanel.add(topPanel,BorderLayout.NORTH);
		mainPanel.add(this.form.cardPanel,BorderLayout.CENTER);
		mainPanel.add(this.form.errorLabel, BorderLayout.SOUTH);

		this.setContent(mainPanel);

		return;
	}	

	@Override
	protected boolean checkValid(boolean check) {
		this.form.errorLabel.setText("");

		int id = -1;
		try {
			// The ID must parse as a non-negative int. "12" passes, while "-1", "" and "1.5"
			// return false without an error message.
			id = Integer.parseInt(this.form.idField.getText());
			if( id < 0 )
				return false;
		} catch( NumberFormatException err) {
			return false;
		}

		// IDと名称が重複していないかチェック
		String name = this.form.nameField.getText().trim();
		// existingGroups must be set before validation, because it is iterated without a null
		// check. Each group is tested for an equal color number first and for the name second, so
		// a group that matches both reports the ID message.
		for(Iterator iterator = this.form.existingGroups.iterator(); iterator.hasNext();){
			ColorGroup group = (ColorGroup)iterator.next();
			if( id == group.getColorNo()){
				// 重複エラー
				this.form.errorLabel.setText(String.format(Translator.tr2("CUBI-1611"), id));
				return false;
			}
			// The trimmed name is compared with each group's color ID.
			if( name.equals(group.getColorId())){
				// 重複エラー
				this.form.errorLabel.setText(String.format(Translator.tr2("CUBI-1612"), name));
				return false;
			}
		}
		
		// 名称が空でないかチェック
		if (this.form.nameField.getText().trim().length() == 0) {
			return false;
		}
		
		// The key must not be blank either; like a blank name, it fails without a message.
		if( this.form.keyField.getText().trim().length() == 0){
			return false;
		}
		
		return super.checkValid(check);
	}
	
	/** レイアウトを更新します。*/
	public void showTransitionCard(){
		// With no selection, the combo is set to COLOR_LIST. setSelectedItem can fire the combo's
		// action listeners, including TypeChangeListener, which calls this method again with the
		// item now set.
		ColorTransition transition = (ColorTransition)this.form.typeCombo.getSelectedItem();
		if( transition == null){
			transition = ColorTransition.COLOR_LIST;
			this.form.typeCombo.setSelectedItem(transition);
		}
		
		// Each handled transition shows the card registered under its name in buildLayout; any
		// other constant leaves the current card in place.
		switch(transition){
		case SPECIFIC_COLOR:
			this.form.cardLayout.show(this.form.cardPanel, "SPECIFIC_COLOR");
			break;
		case COLOR_LIST:
			this.form.cardLayout.show(this.form.cardPanel, "COLOR_LIST");
			break;
		case HUE_SAT_CONTROL:
			this.form.cardLayout.show(this.form.cardPanel, "HUE_SAT");
			break;
		default:
			break;
		}
	}
	
	/** 選択中の色を編集します。*/
	public void editSelectedColor(){

		int index = this.form.colorList.getSelectedIndex();
		if (index >= 0 && this.form.colors.size() <= index) {
		}
		// Returns when no row is selected. index comes from the same selection, so it names the
		// row of the selected value.
		LDColor selected = (LDColor) this.form.colorList.getSelectedValue();
		if (selected == null) {
			return;
		}

		LDColor color;
		{
			ValueListener listener = new PickColorCallback(this);

			// The picker opens from the selected color, with the form's dialog as its component. A
			// null result falls back to that color, so a cancel still writes the color back and
			// refreshes the list.
			color = ColorPicker.pickColor((Component) this.form.dialog, selected, listener);
		}
		if (color == null) {
			// 元の値を使う
			color = selected;
		}
		this.form.colors.set(index, color);

		this.form.refreshColors();
	}
	
}
