/*
 * Builds the movie settings form: width, height and fps fields plus option checkboxes, laid out
 * row by row with TableLayout. Document listeners on width and height call syncFields. While
 * keep-ratio is checked, syncFields rewrites the other field from the ratio of the dialog's
 * starting MovieOptions. loadValues copies those options into the controls, validateSize checks
 * the pixel count when limitResolution is set, and saveValues writes parsed values into a target
 * MovieOptions. The dialog must call loadValues after construction, because layoutControls only
 * sets fixed starting states.
 */
package jp.telvifen.anime.ui.movieSetting;

import java.awt.Color;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import i18n.CubismText;
import jp.telvifen.cubism.CubismAppConfig;
import jp.lanlanex.ui.layout.TableLayout;
import jp.lanlanex.ui.swing.ConfirmDialog;
import jp.lanlanex.util.ComponentUtil;
import jp.lanlanex.util.WindowUtil;

@SuppressWarnings("serial")
class MovieSettingPanel extends JPanel
{
	final MovieSettingDialog dialog;
	
	JTextField width = WindowUtil.createTextField() ;
	JTextField height = WindowUtil.createTextField() ;
	JTextField fps = WindowUtil.createTextField() ;
	
	JCheckBox keepRatioCheck = new JCheckBox(CubismText.getText("CUBI-0253"));
	JCheckBox workspaceCheck = new JCheckBox(CubismText.getText("CUBI-0254"));
	JCheckBox hiQualityCheck = new JCheckBox(CubismText.getText("CUBI-0268")+CubismText.getText("CUBI-1444"));
	JCheckBox useAlphaCheck = new JCheckBox(CubismText.getText("CUBI-0298"));
	JCheckBox preserveAspectCheck = new JCheckBox(CubismText.getText("CUBI-0269"));
	JCheckBox skipExportCheck = new JCheckBox(CubismText.getText("CUBI-0299"));
	
	/**
	 * Set while syncFields writes the other field, so the listener fired by that setText returns
	 * at once instead of recomputing back and forth.
	 */
	boolean updating = false;
	
	MovieSettingPanel(MovieSettingDialog d)
	{
		dialog = d;
		layoutControls();
	}
	
	private void layoutControls() {
		width.setHorizontalAlignment(JTextField.RIGHT);
		height.setHorizontalAlignment(JTextField.RIGHT);
		fps.setHorizontalAlignment(JTextField.RIGHT);
		
		
		// keepRatioCheck is neither loaded nor saved, so every opening starts with ratio locking
		// on.
		keepRatioCheck.setSelected(true);
		workspaceCheck.setSelected(false);
		hiQualityCheck.setSelected(true);
		useAlphaCheck.setSelected(false);
		preserveAspectCheck.setSelected(dialog.settings.getPreserveAspect());
		
		// With limitResolution set, the alpha box gets a tooltip here and is disabled further
		// down, and a gray note appears under the size row.
		if( dialog.settings.getLimitResolution()){
			useAlphaCheck.setToolTipText(
					CubismText.getText("CUBI-0300"));
		}
		if( dialog.settings.getPreserveAspect() ){
			preserveAspectCheck.setToolTipText(
					CubismText.getText("CUBI-0272"));
		}
		
		width.getDocument().addDocumentListener(new DocumentListener(){
			
			@Override
			public void removeUpdate(DocumentEvent e) {syncFields(true);}			
			@Override
			public void insertUpdate(DocumentEvent e) {syncFields(true);}			
			@Override
			public void changedUpdate(DocumentEvent e) {syncFields(true);}
		});
		height.getDocument().addDocumentListener(new DocumentListener(){
			
			@Override
			public void removeUpdate(DocumentEvent e) {syncFields(false);}			
			@Override
			public void insertUpdate(DocumentEvent e) {syncFields(false);}			
			@Override
			public void changedUpdate(DocumentEvent e) {syncFields(false);}
		});
		
		TableLayout layout = new TableLayout(300,0);
		
		JPanel panel = this;
		
		panel.setLayout(layout);
		
		final String t1 = "10,[70],10,[60],20,[100%]";
		final String t2 = "10,[70],10,[60],[40],10,[60],[100%]";
		final String t3 = "10,[100],10,[60],10,[100],20";
		final String t4 = "60,[100%],20";
		final String t5 = "85,[100%],20";
		
		layout.setColumns(t2);
		{
			panel.add(new JLabel(CubismText.getText("CUBI-0256"),JLabel.RIGHT));
			panel.add(width);
			panel.add(new JLabel(CubismText.getText("CUBI-0257"),JLabel.RIGHT));
			panel.add(height);
		}
		layout.nextRow(); layout.setColumns(t5);
		{
			panel.add(keepRatioCheck);
		}
		layout.nextRow();
		{
			JLabel lbl = new JLabel( 
				dialog.settings.getLimitResolution() ? 
						CubismText.getText("CUBI-0258") :"");
			lbl.setForeground(Color.gray);
			panel.add(lbl);
		}
		
		layout.nextRowWithGap(30); layout.setColumns(t1);
		{
			panel.add(new JLabel("fps",JLabel.RIGHT));
			panel.add(fps);
		}
		layout.nextRow(); layout.setColumns(t5);
		{
			panel.add(workspaceCheck);
		}
		layout.nextRow();
		{
			panel.add(hiQualityCheck);
		}
		layout.nextRow();
		{
			useAlphaCheck.setEnabled(
				!dialog.settings.getLimitResolution());
			
			panel.add(useAlphaCheck);
		}
		layout.nextRowWithGap(20);
		{
			preserveAspectCheck.setEnabled(true);
			panel.add(preserveAspectCheck);
		}
		layout.nextRowWithGap(30);
		{
			panel.add(skipExportCheck);
		}
		
	}
	/**
	 * Builds the error text from two localized pieces placed around CubismAppConfig.captureSize.
	 */
	String getSizeSummary() {
		return CubismText.getText("CUBI-1472")+CubismAppConfig.captureSize+CubismText.getText("CUBI-1471") ;
	}

	boolean validateSize( ConfirmDialog dialog ,boolean autoCorrect)
	{
		int w=0,h=0;
				
		try{
			w = Integer.parseInt(width.getText());
		}catch(NumberFormatException ne){
			// Marks the offending field and stops at the first one that fails to parse, so height
			// is not checked when width fails.
			ComponentUtil.markInvalid(width);
			return false;
		}
		try{
			h = Integer.parseInt(height.getText());
		}catch(NumberFormatException ne){
			ComponentUtil.markInvalid(height);
			return false;
		}
		
		// The pixel limit applies only when limitResolution is set. For example, 1920x1080 gives
		// 2073600 and is rejected if capturePixelCount is smaller.
		if(this.dialog.settings.getLimitResolution() 
			&& w*h > CubismAppConfig.capturePixelCount){
			dialog
				.setMessage(getSizeSummary(),true);	
			return false;
		}
		
		
		return true;
		
		
	}
	void syncFields(boolean widthUpdated)
	{
		if(updating )return;
		updating = true;

		try{
			if(widthUpdated){
				int w = Integer.parseInt(width.getText());
				
				if(keepRatioCheck.isSelected()){
					// Uses integer arithmetic. With a starting size of 1920x1080, typing width
					// 1280 gives 1280*1080/1920 = 720, and width 1000 gives 562 because the
					// division truncates. A zero starting width throws ArithmeticException, which
					// is caught below like a parse failure and leaves the fields unchanged.
					int h= w*
						dialog.settings.getHeight()/dialog.settings.getWidth();
					height.setText(""+h);
				}
				
			}else{
				int h = Integer.parseInt(height.getText());
				
				if(keepRatioCheck.isSelected()){
					int w= h*
						dialog.settings.getWidth()/dialog.settings.getHeight();
					width.setText(""+w);
				}
				
			}
		
		}catch(Exception e){
		}finally{
			// Cleared in finally so a parse failure, for example while a field is empty mid-edit,
			// never leaves syncing switched off.
			updating =false;
		}
	}
	
	/**
	 * Setting width fires syncFields, which may rewrite height from the ratio. Height is then set
	 * explicitly, so both fields end at the stored values.
	 */
	void loadValues() {
		width.setText(""+dialog.settings.getWidth());
		height.setText(""+dialog.settings.getHeight());
		fps.setText(""+dialog.settings.getFps());

		workspaceCheck.setSelected(dialog.settings.getWorkspace());
		hiQualityCheck.setSelected(dialog.settings.getHiQuality());
		useAlphaCheck.setSelected(dialog.settings.getUseAlpha());
		preserveAspectCheck.setSelected(dialog.settings.getPreserveAspect());
		skipExportCheck.setSelected(dialog.settings.getSkipExport());
	}
	
	/**
	 * All three fields are parsed before any setter runs, so bad text returns false without
	 * touching the target or SettingsStore. The setters for workspace, hiQuality, useAlpha and
	 * skipExport also persist those flags.
	 */
	boolean saveValues(MovieOptions o)
	{
		try{
			int w = Integer.parseInt(width.getText());
			int h = Integer.parseInt(height.getText());
			int f = Integer.parseInt(fps.getText());
			
			o.setWidth(w);
			o.setHeight(h);
			o.setFps(f);
			o.setWorkspace(workspaceCheck.isSelected());
			o.setHiQuality(hiQualityCheck.isSelected());
			o.setUseAlpha(useAlphaCheck.isSelected());
			o.setPreserveAspect(preserveAspectCheck.isSelected());
			o.setSkipExport(skipExportCheck.isSelected());
			
			return true;
		}catch(NumberFormatException ne){ 
			ne.printStackTrace();
			return false;
		}
	}
}
