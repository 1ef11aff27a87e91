/*
 * Builds the OK/Cancel dialog for one color-convert entry from components owned by a
 * ColorConvertForm, and decides whether its input may be accepted. The constructors store the form
 * and lay out its name field, value field and error label. checkValid later reads those same
 * fields and the form's existingNames list.
 */
package jp.telvifen.cubism.ui.avatarColorSetting.settings.convert;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Frame;
import java.util.Iterator;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import a.Translator;
import jp.telvifen.cubism.ui.avatarColorSetting.ColorConvert;
import jp.lanlanex.ui.cursor.OkCancelDialog;
import jp.lanlanex.ui.layout.FormLayout;
import jp.lanlanex.ui.layout.GridFlowLayout;

/**
 * ダイアログ。
 * 
 */
class ColorConvertDialog extends OkCancelDialog {
	private static final long serialVersionUID = 1L;
	/**
	 * The form that owns every input component placed here, so text typed in the dialog can still
	 * be read through the form after the dialog closes.
	 */
	final ColorConvertForm owner;

	public ColorConvertDialog(ColorConvertForm aOwner, Frame frame) {
		super(frame, Translator.tr2("CUBI-1605"));
		owner = aOwner;
		this.buildLayout();
	}
	public ColorConvertDialog(ColorConvertForm aOwner, Dialog dialog){
		super(dialog, Translator.tr2("CUBI-1605"));
		owner = aOwner;
		this.buildLayout();
	}
	
	/**
	 * 配置
	 */
	private void buildLayout() {
		// 表示色
		owner.errorLabel.setForeground(Color.red);
		owner.checkBox.setText(Translator.tr2("CUBI-1606"));
		owner.checkBox.setToolTipText(Translator.tr2("CUBI-1607"));
		
		/* 上部 テキストフィールド 配置 */
		JPanel panel = new JPanel(new GridFlowLayout());
		FormLayout layout = new FormLayout(300,0);
		JPanel topPanel = new JPanel(layout);
		String spec1 = "10,[80],10,[100%],50";
		String spec2 = "10,[80],10,[120],100%";
		layout.setColumns(spec1);
		topPanel.add(new JLabel(Translator.tr2("CUBI-1608"), SwingConstants.RIGHT));
		topPanel.add(owner.nameField);
		layout.setRowIndex(0);
		layout.setColumns(spec2);
		layout.nextRow();
		topPanel.add(new JLabel(Translator.tr2("CUBI-1609"), SwingConstants.RIGHT));
		topPanel.add(owner.valueField);
		layout.nextRow();
	
		layout.setColumns(spec2);
		
		panel.add(topPanel);
		
		/* 下部の追加 */
		JPanel mainPanel = new JPanel(new BorderLayout());
		mainPanel.add(panel,BorderLayout.CENTER);
		mainPanel.add(owner.errorLabel, BorderLayout.SOUTH);
		
		this.setContent(mainPanel);
		
		this.revalidate();

		return;
	}	

	@Override
	protected boolean checkValid(boolean check) {
		// The label is cleared first so an earlier duplicate message does not remain once the name
		// changes. The empty-name and empty-value failures below return false without setting any
		// text.
		owner.errorLabel.setText("");

		// 名称が重複していないかチェック
		String name = owner.nameField.getText();
		// A null existingNames skips the duplicate test. Each element is cast to ColorConvert, and
		// its convert ID is compared with the name as typed, without trimming. With an ID "skin",
		// typing "skin" fails with the formatted message, while " skin" passes this test.
		if( owner.existingNames != null ){
			for(Iterator iterator = owner.existingNames.iterator(); iterator.hasNext();){
				if( name.equals(((ColorConvert)iterator.next()).getConvertID()) ){
					// 重複エラー
					owner.errorLabel.setText(String.format(Translator.tr2("CUBI-1610"), name));
					return false;
				}
			}
		}
		
		// 名称が空でないかチェック
		if (owner.nameField.getText().trim().length() == 0) {
			return false;
		}
		// 値が空でないかチェック
		if (owner.valueField.getText().trim().length() == 0) {
			return false;
		}
		
		
		return super.checkValid(check);
	}
}
