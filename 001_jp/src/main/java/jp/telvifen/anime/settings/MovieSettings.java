/*
 * Holds the form fields for a movie's name, frame rate, size, background colour and start and end
 * times, filled from a canvas and the passed values, and exposes the results after the dialog
 * closes. showDialog builds a SettingDialog over these same field objects and returns its
 * isConfirmed result; the dialog lays the fields out, validates them and, in its check, writes
 * startTime and endTime back here. The rate, width and height getters parse the field text on each
 * call, so they read whatever was last typed and throw NumberFormatException on non-numeric text.
 */
package jp.telvifen.anime.settings;

import java.awt.Frame;
import java.util.Locale;

import javax.swing.JRadioButton;
import javax.swing.JTextField;

import a.Translator;
import jp.telvifen.anime.ctrl.fade.FadeSettingDialog;
import jp.telvifen.type_editor.LDColor;
import jp.lanlanex.design.layer.ImageCanvas;
import jp.lanlanex.movie.core.MvDoc;
import jp.lanlanex.ui.button.ColorButton;
import jp.lanlanex.util.GuiUtils;

public class MovieSettings
{
	ImageCanvas canvas;
	double rate;
	
	JTextField nameField=GuiUtils.createTextField();
	JTextField rateField=GuiUtils.createTextField();
	JTextField widthField=GuiUtils.createTextField();
	JTextField heightField=GuiUtils.createTextField();
	ColorButton colorChooser=new ColorButton();
	JTextField startField=new JTextField();
	JTextField endField=new JTextField();

	JRadioButton firstOption=new JRadioButton(Translator.tr2("CUBI-0306"));
	JRadioButton secondOption=new JRadioButton(Translator.tr2("CUBI-0307"));

	boolean showOptions=false;
	
	MvDoc[] existing;
	
	int startTime;
	int endTime;
	
	public MovieSettings(MvDoc[] existing,ImageCanvas canvas,String name,double rate,
			boolean showOptions,int startTime,int endTime)
	{
		this.existing=existing;
		this.canvas=canvas;
		this.rate=rate;
		
		nameField.setText(name!=null?name:"");
		// Locale.ROOT keeps a dot as the decimal separator so getRate can parse it back: 29.97
		// shows as "29.97" and 30 as "30.00".
		rateField.setText(String.format(Locale.ROOT,"%.2f",rate));
		widthField.setText(""+canvas.getWidth());
		heightField.setText(""+canvas.getHeight());
		colorChooser.setColor(canvas.getBackground());
		
		this.showOptions=showOptions;
		this.startTime=startTime;
		this.endTime=endTime;
		
		// Times are held in milliseconds but shown in seconds, so 1500 is passed as 1.5f.
		startField.setText(FadeSettingDialog.formatSeconds(startTime/1000.0f));
		endField.setText(FadeSettingDialog.formatSeconds(endTime/1000.0f));
	}
	
	public boolean showDialog(Frame owner)
	{
		SettingDialog dialog=new SettingDialog(this,owner);
		GuiUtils.fitWindowToScreen(dialog);
		dialog.setVisible(true);
		return (dialog.isConfirmed());
	}
	
	public String getName()
	{
		return nameField.getText();
	}
	public double getRate()
	{
		return Double.parseDouble(rateField.getText());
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
		return new LDColor(colorChooser.getColor());
	}
	
	public boolean isFirstOptionSelected()
	{
		return firstOption.isSelected();
	}
	
	/**
	 * Both radio listeners call this, so either click updates the name field; the first option
	 * makes the name read-only.
	 */
	final void updateNameFieldEditable()
	{
		if(firstOption.isSelected()){
			nameField.setEditable(false);
		}else{
			nameField.setEditable(true);
		}
	}
	

	/**
	 * After the dialog's check these hold milliseconds, or -1 for an empty field; before it, the
	 * constructor's values.
	 */
	public int getStartTime() { return startTime; }

	public int getEndTime() { return endTime; }


}
