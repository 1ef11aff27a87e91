/*
 * Shows a modal-style confirm dialog for two SVG settings, an error limit and a distance, and
 * stores the confirmed values between runs. The constructor creates the dialog with a validator
 * that accepts input only when both fields parse to non-negative numbers. showDialog loads the
 * stored values into the fields, shows the dialog and saves the parsed values only if the user
 * confirmed. Both getters parse the current field text on every call.
 */
package jp.lanlanex.model3Dp.ext.svg;

import java.awt.Frame;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import i18n.CubismText;
import jp.lanlanex.ui.layout.TableLayout;
import jp.lanlanex.ui.swing.ConfirmDialog;
import jp.lanlanex.util.SettingsStore;

public class SvgSettingInput {
	
	ConfirmDialog dialog ;
	JTextField maxErrorField = new JTextField("0");
	JTextField maxDistField = new JTextField("0");
	
	public SvgSettingInput(Frame owner) {
		// Anonymous subclass so validation can read this object's text fields.
		dialog = new ConfirmDialog(owner , CubismText.getText("CUBI-1184")) {
		      @Override
		      protected boolean 
			  runValidator(boolean confirmed) {
			// 入力チェック
			double e = parseValue(maxErrorField.getText());
			// An empty field counts as 0 and text such as "abc" gives -1, which the check below
			// rejects.
			double d = parseValue(maxDistField.getText());
			
			// Both values must be non-negative; 0 is allowed.
			if(e >= 0 && d >= 0){
				return true;
			}
			
			return false;
		      }
		};

		buildLayout();
	}
	
	private void buildLayout() {
		maxErrorField.setHorizontalAlignment(SwingConstants.RIGHT);
		maxDistField.setHorizontalAlignment(SwingConstants.RIGHT);
		
		JPanel content = new JPanel();
	    TableLayout table = new TableLayout(300,0);
	    content.setLayout(table);
		
		// row infomations
		
		final String columns1st = "10,[80],10,[50],2,[30],20";
		final String columns3rd = "10,[80],10,[50],10,[70],20";
		
		final String columns2nd = "100,[100%],20";
		
		// １行目 with distance
		table.startRow(22);
		table.setColumns(columns1st);
		String sDist = CubismText.getText("CUBI-0917");

		// Adds a right-aligned label, the distance field and a "pixel" unit label in the row set
		// up just above.
		content.add(new JLabel(sDist,SwingConstants.RIGHT));
		content.add(maxDistField);
		content.add(new JLabel("pixel"));

		// 2行目 explain
		table.nextRow();
		table.setColumns(columns2nd);
		// Three text resources are joined into one label for the explanation row.
		String explain = CubismText.getText("CUBI-1185")
	+CubismText.getText("CUBI-1186")
	+CubismText.getText("CUBI-1187");
		content.add(new JLabel(explain));
		
		// ３行目
		table.startRow(24);
		table.setColumns(columns1st);
		
		dialog.addContent(content);

	}
	
	/**
	 * Empty text gives 0 and unparsable text gives -1, so callers can treat any negative result as
	 * invalid.
	 */
	private double parseValue(String expr) {
		double result;
		if(expr.length()==0){
			 result = 0;
		}
		else{
			try {
				result = Double.parseDouble(expr);
			} catch(NumberFormatException e){
				result = -1;
			}
		}
		return result;
	}
	
	public boolean showDialog() {
		// Both values are stored as Double under the same key group, with 0.0 as the default when
		// nothing was saved yet.
		double init_error = ((Double)SettingsStore.getObjectOrDefault("jp.lanlanex.model3Dp.ext.svg.SvgSettingDialog","maxError",Double.valueOf(0))).doubleValue();
		double init_dist = ((Double)SettingsStore.getObjectOrDefault("jp.lanlanex.model3Dp.ext.svg.SvgSettingDialog","maxDist",Double.valueOf(0))).doubleValue();
		
		// String concatenation writes the value in Java's default form, so 0 appears as "0.0".
		maxErrorField.setText(""+init_error);
		maxDistField.setText(""+init_dist);
		
		dialog.setVisible(true);
		// The confirmation flag is read right after setVisible returns, so it reflects how the
		// dialog was closed.
		if(dialog.getConfirmed()) {
			// Saved values are parsed again from the fields, not taken from the loaded ones.
			SettingsStore.putObject("jp.lanlanex.model3Dp.ext.svg.SvgSettingDialog","maxError", Double.valueOf(getMaxError()));
			SettingsStore.putObject("jp.lanlanex.model3Dp.ext.svg.SvgSettingDialog","maxDist",Double.valueOf(getMaxDist()));
			return true;
		}
		return false;
	}
	
	public double getMaxDist() { return parseValue(maxDistField.getText()); }
	public double getMaxError() { return parseValue(maxErrorField.getText());}
}
