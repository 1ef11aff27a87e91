/*
 * Edits one avatar color's number, name and color in an OK/Cancel form. Callers fill the fields
 * through the setters before showing the dialog and read them back through the getters afterwards.
 * checkValid accepts the input only when the number field parses to a non-negative integer and the
 * trimmed name is not empty. The color button opens a color picker seeded with the button's
 * current color and shows the picked color on the button.
 */
package jp.telvifen.cubism.ui.avatarColorSetting;

import a.Translator;

import java.awt.Color;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import jp.telvifen.type_editor.LDColor;
import jp.lanlanex.graphics.colorpicker.ColorPicker;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.ui.button.ColorButton;
import jp.lanlanex.ui.layout.FormLayout;
import jp.lanlanex.ui.cursor.OkCancelDialog;
import jp.lanlanex.util.ComponentSetup;
import jp.lanlanex.util.SwingUtil;

public class AvatarColorNameDialog extends OkCancelDialog {
	Model model;
	JTextField numberField = SwingUtil.createTextField();
	JTextField nameField = SwingUtil.createTextField();
	ColorButton colorButton = new ColorButton(Color.BLACK);
	
	ArrayList existingColors;

	public AvatarColorNameDialog(Frame owner,Model model)
	{
		super(owner,Translator.tr2("CUBI-0708"));
		this.model = model;
		
		buildLayout();
	}
	
	private void buildLayout()
	{
		ComponentSetup.restoreBoundsCentered("jp.lanlanex.model3Dp.app.ui.avatarColorSetting.AvatarColor_NameDialog", "dlg_bound5", this, 400, 500, owner);

		colorButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				LDColor acolor = ColorPicker.pickColor(colorButton,new LDColor(colorButton.getColor()));
				colorButton.setColor(acolor);
				
			}
		});
		
		FormLayout layout = new FormLayout(300, 0);
		JPanel panel = new JPanel(layout);

		// spe1 is used for the name row and spe2 for the number and color rows; the two specs
		// differ only in their last two columns.
		String spe1 ="10,[80],10,[100%],20";
		String spe2 ="10,[80],10,[60],100%";
		
		String spe5 ="100,[100%],10";
		layout.setColumns(spe2);
		layout.nextRow();
		panel.add(new JLabel(Translator.tr2("CUBI-0705"),SwingConstants.RIGHT));
		panel.add(numberField);
		
		layout.nextRow();
		layout.setColumns(spe1);
		panel.add(new JLabel(Translator.tr2("CUBI-0709"),SwingConstants.RIGHT));
		panel.add(nameField);
		
		layout.addGap(10);
		// Switching back to spe2 gives the color row the same columns as the number row.
		layout.setColumns(spe2);
		panel.add(new JLabel(Translator.tr2("CUBI-0707"),SwingConstants.RIGHT));		
		panel.add(colorButton);
		
		setContent(panel);
	}
	
	
	/**
	 * @return the color
	 */
	public LDColor getColor() {
		// Wraps the button color in a new LDColor on every call.
		return new LDColor(colorButton.getColor());
	}
	/**
	 * @param color the color to set
	 */
	public void setColor(LDColor color) {
		colorButton.setColor(color);
	}	
	
	
	/**
	 * @param colorNo the color number to show; negative leaves the field empty
	 */
	public void setColorNo(int colorNo) {
		// For example, -1 shows an empty field and 3 shows "3".
		numberField.setText(colorNo < 0 ? "" : "" + colorNo);
	}
	public int getColorNo() {
		// Throws NumberFormatException unless the text is an integer. Nothing is trimmed, so " 3"
		// fails here just as it does in checkValid.
		return Integer.parseInt(numberField.getText());
	}
	
	/**
	 * @param colorName the color name to show
	 */
	public void setColorName(String colorName) {
		nameField.setText(colorName);
	}
	public String getColorName() {
		// Surrounding spaces are dropped, matching the trimmed empty-name test in checkValid.
		return nameField.getText().trim();
	}
	
	/**
	 * @see jp.lanlanex.ui.cursor.OkCancelDialog#checkValid(boolean)
	 */
	@Override
	protected boolean checkValid(boolean drawError)
	{
		// For example, "12" passes, while "-1", "abc" and a name of only spaces each fail. The
		// base class check runs only after all of these tests pass.
		int n = -1;
		try
		{
			n = Integer.parseInt(numberField.getText());
			if (n < 0) return false;
		}
		catch (NumberFormatException ex)
		{
			return false;
		}
		
		if (nameField.getText().trim().length() == 0) return false;

		return super.checkValid(drawError);
	}

	/**
	 * @param existingColors the existingColors to set
	 */
	public void setExistingColors(ArrayList existingColors) {
		this.existingColors = existingColors;
	}
}
