package jp.telvifen.anime.ui.setting;

import java.awt.Frame;

import javax.swing.JRadioButton;
import javax.swing.JTextField;

import i18n.CubismText;
import jp.telvifen.type_editor.UndoableColor;
import jp.lanlanex.design.layer.ImageCanvas;
import jp.lanlanex.ui.button.ColorButton;
import jp.lanlanex.util.UtGui;

/**
 * アニメーション設定ダイアログ
 */
public class AnimationSettingsDialog 
{
	JTextField	fpsField=UtGui.createTextField();
	JTextField	widthField=UtGui.createTextField();
	JTextField	heightField=UtGui.createTextField();
	ColorButton	colorButton=new ColorButton();
	
	ImageCanvas	canvas;
	double		fps;
	
	JRadioButton optionOne = new JRadioButton(CubismText.getText("CUBI-0306"));
	JRadioButton optionTwo = new JRadioButton(CubismText.getText("CUBI-0307"));
	/**
	 * Read only while the dialog content is built, so it must be set before showDialog.
	 */
	boolean showOptions = false;

	public AnimationSettingsDialog(ImageCanvas cvs,double myFps, boolean withOptions)
	{
		canvas=cvs;
		fps=myFps;
		// Shown with two decimals, so 29.97 stays "29.97" and 30 becomes "30.00"; getFps parses
		// this text, not the fps field.
		fpsField.setText(String.format("%.2f", myFps));
		widthField.setText(""+cvs.getImageWidth());
		heightField.setText(""+cvs.getImageHeight());
		colorButton.setColor(cvs.getBackgroundColor());
		showOptions = withOptions;
	}
	/**
	 * ダイアログを表示し、OKボタンが押されればtrueを返します。
	 */
	public boolean showDialog(Frame owner)
	{
		AnimationSettingsDialog$1 dlg=new AnimationSettingsDialog$1(this, owner);
		UtGui.prepareDialog(dlg);
		dlg.setVisible(true);
		// Read after setVisible returns, so it reflects how the dialog was closed.
		return dlg.getConfirmed();
	}
	public double getFps() 
	{
		// Throws NumberFormatException on non-numeric text; runValidator in
		// AnimationSettingsDialog$1 tries the same three parses.
		return Double.parseDouble(fpsField.getText());
	}
	public int getWidth()
	{
		return Integer.parseInt(widthField.getText());
	}
	public int getHeight()
	{
		return Integer.parseInt(heightField.getText());
	}
	public UndoableColor getColor()
	{
		// Builds a new UndoableColor on each call.
		return new UndoableColor(colorButton.getColor());
	}
	public boolean isOptionOneSelected() {
		return optionOne.isSelected();
	}

}
