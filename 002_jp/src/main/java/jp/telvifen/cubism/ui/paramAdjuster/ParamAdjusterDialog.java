/*
 * Edits an array of numbers in a modal form: each row shows the original value as a label beside a
 * text field holding an editable copy. showDialog3 opens an OkCancelDialog whose checkValid hook
 * calls validateInput. validateInput parses every field, rejects duplicates or unparsable text
 * with a message, and writes accepted values into resultValues. The caller gets that array on
 * confirm and null otherwise.
 */
package jp.telvifen.cubism.ui.paramAdjuster;

import a.Translator;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.HashMap;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import jp.lanlanex.ui.layout.FormLayout;
import jp.lanlanex.ui.cursor.OkCancelDialog;
import jp.lanlanex.util.InsetsUtil;
import jp.lanlanex.util.ComponentSetup;

public class ParamAdjusterDialog {
	JTextField[] valueFields;	
	double[] resultValues;

	JLabel messageLabel = new JLabel(" ");
	JPanel panel = new JPanel();
	JScrollPane scrollPane;

	double[] initialValues;
	public ParamAdjusterDialog(double[] initialValues) {
		this.initialValues = initialValues;
		// Same length as the inputs and filled only by validateInput; a failed pass can still
		// leave the earlier slots overwritten.
		this.resultValues = new double[this.initialValues.length]; 
		buildUi();
	} 

	private void buildUi() {
		this.messageLabel.setForeground(Color.RED);
		this.scrollPane = new JScrollPane();

		JPanel genPanelPanel = new JPanel();
		FormLayout genLayout = new FormLayout(0, 0);
		genPanelPanel.setLayout(genLayout);
		genLayout.setColumns("0 , [100%] , [100%] , 0");
		genLayout.setHorizontalGap(0);
		genLayout.setRowGap(0);
		
		// 各パラメータのラベルと値入力テキスト
		this.valueFields = new JTextField[this.initialValues.length];

		// タイトル行
		JLabel idLabel = new JLabel(Translator.tr2("CUBI-0919"));
		JLabel valueLabel = new JLabel(Translator.tr2("CUBI-0920"));
		idLabel.setBorder(new CompoundBorder(new LineBorder(Color.GRAY), new EmptyBorder(InsetsUtil.uniformInsets(5))));
		valueLabel.setBorder(new CompoundBorder(new LineBorder(Color.GRAY), new EmptyBorder(InsetsUtil.uniformInsets(5))));
		idLabel.setHorizontalAlignment(SwingConstants.CENTER);
		valueLabel.setHorizontalAlignment(SwingConstants.CENTER);
		idLabel.setBackground(Color.LIGHT_GRAY);
		valueLabel.setBackground(Color.LIGHT_GRAY);
		idLabel.setOpaque(true);
		valueLabel.setOpaque(true);
		// Components are added two per row, label first and then field, so the header pair and
		// each value pair fill one row.
		genPanelPanel.add(idLabel);
		genPanelPanel.add(valueLabel);
		genLayout.addGap(0);

		for(int i = 0; i < this.initialValues.length; ++i) {
			// Both the label and the field start from Java's default double text, so 0.5 shows as
			// "0.5" and 1 as "1.0".
			JLabel label = new JLabel(this.initialValues[i] + "");
			JTextField valueField = new JTextField(this.initialValues[i] + "");
			label.setBorder(new CompoundBorder(new LineBorder(Color.GRAY), new EmptyBorder(InsetsUtil.uniformInsets(5))));
			valueField.setMargin(InsetsUtil.uniformInsets(5));
			label.setHorizontalAlignment(SwingConstants.RIGHT);
			valueField.setHorizontalAlignment(SwingConstants.RIGHT);
			genPanelPanel.add(label);
			genPanelPanel.add(valueField);
			this.valueFields[i] = valueField;
			genLayout.addGap(0);
		}
		this.scrollPane.setViewportView(genPanelPanel);
		this.panel.setLayout(new BorderLayout());
		this.panel.setBorder(new EmptyBorder(InsetsUtil.uniformInsets(20)));
		this.panel.add(this.scrollPane, "Center");
		this.panel.add(this.messageLabel, "South");
	}

	public double[] showDialog3(JFrame owner) {
		OkCancelDialog dlg = new OkCancelDialog(owner, Translator.tr2("CUBI-0921")) {
			@Override
			protected boolean checkValid(boolean clicked) {
				return ParamAdjusterDialog.this.validateInput(clicked);
			}
		};
		ComponentSetup.restoreBoundsOrigin("ParamAdjusterUI#showDialog( )", "dlg", dlg, 200, 400);
		dlg.setContent(panel);
		dlg.setVisible(true);
		
		// isConfirmed is read as soon as setVisible returns. A confirmed call returns this same
		// array object, not a copy.
		if(dlg.isConfirmed()){
			return this.resultValues;
		}else{
			return null;
		}
	}

	/**
	 * Parses the fields in order and stops at the first duplicate or bad number, then shows a
	 * message and returns false. resultValues keeps whatever was written up to that point: fields
	 * 1, 2, 1 store 1.0 and 2.0, then fail at index 2.
	 */
	private boolean validateInput(boolean showError)
	{
		try{
			HashMap map = new HashMap();
			for(int i = 0; i < this.valueFields.length; ++i) {
				double value = Double.parseDouble(this.valueFields[i].getText());
				// 同じものが指定されているかをチェックする
				if(map.get(value) != null){
					messageLabel.setText(Translator.tr2("CUBI-0922"));
					return false;
				}
				map.put(value, value);
				this.resultValues[i] = value;
			}
		} catch(NumberFormatException ex){
			messageLabel.setText(Translator.tr2("CUBI-0923"));
			return false;
		}
		// Reset to one space, as at construction, rather than to an empty string.
		messageLabel.setText(" ");
		return true;	
	}


}
