/*
 * Holds the state of the animation settings form: fps, width, height, background colour and an
 * optional pair of choices. The constructor fills them from an ImageCanvas and a frame rate.
 * showDialog hands these same components to the OK/Cancel dialog, and each getter parses the
 * current text again on every call.
 */
package jp.telvifen.anime.ui.setting;

import java.awt.Frame;
import java.util.Locale;

import javax.swing.JRadioButton;
import javax.swing.JTextField;

import a.Translator;
import jp.telvifen.type_editor.LDColor;
import jp.lanlanex.design.layer.ImageCanvas;
import jp.lanlanex.ui.button.ColorButton;
import jp.lanlanex.util.GuiUtils;

/**
 * アニメーション設定ダイアログ
 */
public class AnimationSettingsDialog 
{
	JTextField	fpsField=GuiUtils.createTextField();
	JTextField	widthField=GuiUtils.createTextField();
	JTextField	heightField=GuiUtils.createTextField();
	ColorButton	colorButton=new ColorButton();
	
	ImageCanvas	canvas;
	double		fps;
	
	JRadioButton optionOne = new JRadioButton(Translator.tr2("CUBI-0306"));
	JRadioButton optionTwo = new JRadioButton(Translator.tr2("CUBI-0307"));
	boolean showOptions = false;

	public AnimationSettingsDialog(ImageCanvas cvs,double myFps, boolean withOptions)
	{
		canvas=cvs;
		fps=myFps;
		// Locale.ROOT keeps the decimal separator a dot, so getFps can parse the text back; for
		// example, 24 becomes "24.00".
		fpsField.setText(String.format(Locale.ROOT, "%.2f", myFps));
		widthField.setText(""+cvs.getWidth());
		heightField.setText(""+cvs.getHeight());
		colorButton.setColor(cvs.getBackground());
		showOptions = withOptions;
	}
	/**
	 * ダイアログを表示し、OKボタンが押されればtrueを返します。
	 */
	public boolean showDialog(Frame owner)
	{
		// A new dialog is built on each call but reuses these components, so edits from an earlier
		// showing stay in the fields.
		AnimationSettingsDialog$1 dlg=new AnimationSettingsDialog$1(this, owner);
		GuiUtils.prepareDialog(dlg);
		dlg.setVisible(true);
		// Reads the dialog's confirmation flag after setVisible returns.
		return dlg.getConfirmed();
	}
	public double getFps() 
	{
		// Throws NumberFormatException on text that is not a number; checkValid tries the same
		// parse.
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
	public LDColor getColor()
	{
		// Builds a new LDColor on each call.
		return new LDColor(colorButton.getColor());
	}
	/**
	 * Only meaningful when withOptions was true; optionOne is selected each time the form is
	 * built.
	 */
	public boolean isOptionOneSelected() {
		return optionOne.isSelected();
	}

}
