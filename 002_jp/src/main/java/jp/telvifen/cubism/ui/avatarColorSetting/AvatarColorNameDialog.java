package jp.telvifen.cubism.ui.avatarColorSetting;

import i18n.CubismText;

import java.awt.Color;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import jp.telvifen.type_editor.UndoableColor;
import jp.lanlanex.graphics.color.ColorChooser;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.ui.button.ColorButton;
import jp.lanlanex.ui.layout.TableLayout;
import jp.lanlanex.ui.swing.ConfirmDialog;
import jp.lanlanex.util.SettingsStore;
import jp.lanlanex.util.SwingUtil;

/**
 * Dialog that edits the number, name and color of a single avatar color.
 */
public class AvatarColorNameDialog extends ConfirmDialog {
	Model model;
	JTextField numberField = SwingUtil.newTextField();
	JTextField nameField = SwingUtil.newTextField();
	ColorButton colorButton = new ColorButton(Color.BLACK);
	
	ArrayList existingColors;

	public AvatarColorNameDialog(Frame owner,Model model)
	{
		super(owner,CubismText.getText("CUBI-0708"));
		this.model = model;
		
		buildLayout();
	}
	
	private void buildLayout()
	{
		// The key strings identify the stored dialog bounds; changing them loses the remembered
		// bounds.
		SettingsStore.centerOnComponent("jp.lanlanex.model3Dp.app.ui.avatarColorSetting.AvatarColor_NameDialog", "dlg_bound5", this, 400, 500, owner);

		colorButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// The chooser starts from the button's current color.
				UndoableColor acolor = ColorChooser.pickColor(colorButton,new UndoableColor(colorButton.getColor()));
				colorButton.setColor(acolor);
				
			}
		});
		
		TableLayout layout = new TableLayout(300, 0);
		JPanel panel = new JPanel(layout);

		// spe1 gives the name field a column that stretches to 100%; spe2 gives the number field
		// and color button a fixed width of 60, followed by stretching filler.
		String spe1 ="10,[80],10,[100%],20";
		String spe2 ="10,[80],10,[60],100%";
		
		String spe5 ="100,[100%],10";
		layout.setSpec(spe2);
		layout.newLine();
		panel.add(new JLabel(CubismText.getText("CUBI-0705"),SwingConstants.RIGHT));
		panel.add(numberField);
		
		layout.newLine();
		layout.setSpec(spe1);
		panel.add(new JLabel(CubismText.getText("CUBI-0709"),SwingConstants.RIGHT));
		panel.add(nameField);
		
		layout.addGap(10);
		layout.setSpec(spe2);
		panel.add(new JLabel(CubismText.getText("CUBI-0707"),SwingConstants.RIGHT));		
		panel.add(colorButton);
		
		addContent(panel);
	}
	
	
	/**
	 * @return the color
	 */
	public UndoableColor getColor() {
		// Wraps the button color in a new UndoableColor on every call.
		return new UndoableColor(colorButton.getColor());
	}
	/**
	 * @param color the color to set
	 */
	public void setColor(UndoableColor color) {
		colorButton.setColor(color);
	}	
	
	
	/**
	 * @param colorNo the color number to show; negative leaves the field empty
	 */
	public void setColorNo(int colorNo) {
		// A negative number shows an empty field, which runValidator rejects until a number is
		// entered.
		numberField.setText(colorNo < 0 ? "" : "" + colorNo);
	}
	/**
	 * Throws NumberFormatException unless the field holds an integer; call only after runValidator
	 * has passed.
	 */
	public int getColorNo() {
		return Integer.parseInt(numberField.getText());
	}
	
	/**
	 * @param colorName the color name to show
	 */
	public void setColorName(String colorName) {
		nameField.setText(colorName);
	}
	public String getColorName() {
		return nameField.getText().trim();
	}
	
	/**
	 * @see jp.lanlanex.ui.swing.ConfirmDialog#runValidator(boolean)
	 */
	@Override
	protected boolean runValidator(boolean drawError)
	{
		// Confirming requires a non-negative integer and a name that is non-blank after trimming.
		// The number is not trimmed, so " 3" fails to parse.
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

		return super.runValidator(drawError);
	}

	/**
	 * @param existingColors the existingColors to set
	 */
	public void setExistingColors(ArrayList existingColors) {
		this.existingColors = existingColors;
	}
}
