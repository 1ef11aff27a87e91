/*
 * Builds the PNG sequence settings form: width and height fields on separate rows, a keep-ratio
 * box, three grouped range buttons, and quality, blur and aspect checkboxes. As in the movie form,
 * document listeners call syncFields to keep the aspect ratio of the starting options while
 * keep-ratio is checked. The updating flag guards syncFields against re-entry. loadValues copies
 * the dialog's PngAnimeOptions into the controls and applyValues copies them back, while
 * validateInput only checks that the size fields parse.
 */
package jp.telvifen.anime.ui.pngAnimeSetting;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import i18n.CubismText;
import jp.telvifen.anime.ctrl.ScreenMode;
import jp.lanlanex.ui.layout.TableLayout;
import jp.lanlanex.util.ComponentUtil;
import jp.lanlanex.util.WindowUtil;

@SuppressWarnings("serial")
class PngAnimeSettingPanel extends JPanel
{
	final PngAnimeSettingDialog dialog;
	JTextField width = WindowUtil.createTextField() ;
	JTextField height = WindowUtil.createTextField() ;
	
	JCheckBox keepRatioCheck = new JCheckBox(CubismText.getText("CUBI-0253"));
	JRadioButton fullRadio = new JRadioButton(CubismText.getText("CUBI-0302"));
	JRadioButton workspaceRadio = new JRadioButton(CubismText.getText("CUBI-0303"));
	JRadioButton oneFrameRadio = new JRadioButton(CubismText.getText("CUBI-0304"));
	/**
	 * This box carries the high-quality flag: loadValues fills it from getHiQuality and
	 * applyValues passes it to setHiQuality.
	 */
	JCheckBox useAlphaCheck = new JCheckBox(CubismText.getText("CUBI-0268"));
	JCheckBox preserveAspectCheck = new JCheckBox(CubismText.getText("CUBI-0269"));
	JCheckBox blurAvailableCheck = new JCheckBox(CubismText.getText("CUBI-0255"));
	
	boolean updating = false;
	
	public PngAnimeSettingPanel(PngAnimeSettingDialog dialog)
	{
		this.dialog = dialog;
		layoutControls();
		
	}
	
	
	private void layoutControls() {

		width.setHorizontalAlignment(JTextField.RIGHT);
		height.setHorizontalAlignment(JTextField.RIGHT);
		
		keepRatioCheck.setSelected(true);
		// The ButtonGroup keeps exactly one range button selected, starting with full, so
		// applyValues always finds one.
		ButtonGroup bg = new ButtonGroup();
		
		bg.add(fullRadio);
		bg.add(workspaceRadio);
		bg.add(oneFrameRadio);
		fullRadio.setSelected(true);
		// Checked until loadValues applies the stored quality flag.
		useAlphaCheck.setSelected(true);
		
		boolean bpreserveAspect = dialog.settings.getPreserveAspect();
		
		preserveAspectCheck.setSelected(bpreserveAspect );
		if( bpreserveAspect ){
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
		
		final String t1 = "10,[60],10,[60],20";
		final String t2 = "10,[60],10,[60],10,[100],20";
		final String t3 = "40,[100%],20";
		final String t4 = "80,[100%],20";
		
		layout.setColumns(t1);
		{
			panel.add(new JLabel(CubismText.getText("CUBI-0256"),JLabel.RIGHT));
			panel.add(width);
			layout.nextRow();
		
			panel.add(new JLabel(CubismText.getText("CUBI-0257"),JLabel.RIGHT));
			panel.add(height);
		}
		layout.nextRow(); layout.setColumns(t4);
		{
			panel.add(keepRatioCheck);
		}
		layout.nextRow(); layout.nextRow(); layout.setColumns(t3);
		{
			panel.add(new JLabel(CubismText.getText("CUBI-0305"),JLabel.LEFT));
		}
		
		layout.setColumns("70,[100%],20");
		layout.nextRowWithGap(2);
		{
			panel.add(fullRadio);
		}
		layout.nextRowWithGap(2);
		{
			panel.add(workspaceRadio);
		}
		layout.nextRowWithGap(2);
		{
			panel.add(oneFrameRadio);
		}
		layout.setColumns(t3);
		layout.nextRow();
		{
			panel.add(useAlphaCheck);
		}
		layout.nextRow();
		{
			panel.add(blurAvailableCheck);
		}
		layout.nextRowWithGap(20);
		
		{
			// The aspect box is disabled whenever the starting options have preserveAspect set, so
			// in that case it can only stay checked. The no-argument constructor leaves
			// preserveAspect false.
			preserveAspectCheck.setEnabled(
				!bpreserveAspect);
			
			panel.add(preserveAspectCheck);
		}
	}
	/**
	 * autoCorrect is not used. Any integers pass, including zero or negative sizes, and the first
	 * field that fails to parse is marked invalid.
	 */
	boolean validateInput( boolean autoCorrect)
	{
		int w=0,h=0;
				
		try{
			w = Integer.parseInt(width.getText());
		}catch(NumberFormatException ne){
			ComponentUtil.markInvalid(width);
			return false;
		}
		try{
			h = Integer.parseInt(height.getText());
		}catch(NumberFormatException ne){
			ComponentUtil.markInvalid(height);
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
					// With a starting size of 800x600, typing width 400 gives 400*600/800 = 300.
					// Fractional results truncate, so width 333 gives 249.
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
		
		}catch(NumberFormatException e){
		}finally{
			// Reset in finally so an empty or half-typed field does not leave syncing switched
			// off.
			updating =false;
		}
	}
	
	/**
	 * Width is set first and may rewrite height through syncFields. The explicit height that
	 * follows restores the stored value.
	 */
	void loadValues() {
		width.setText(""+dialog.settings.getWidth());
		height.setText(""+dialog.settings.getHeight());
		
		switch(dialog.settings.getRange() ){
		case FULL:
			fullRadio.setSelected(true);
			break;
		case WORKSPACE:
			workspaceRadio.setSelected(true);
			break;
		case ONE_FRAME:
			oneFrameRadio.setSelected(true);
			break;
		}
	
		useAlphaCheck.setSelected( dialog.settings.getHiQuality());
		blurAvailableCheck.setSelected( dialog.settings.getBlurAvailable());
		preserveAspectCheck.setSelected( dialog.settings.getPreserveAspect());
	}
	
	/**
	 * Both sizes are parsed before any setter runs, so unparsable text returns false with nothing
	 * stored.
	 */
	boolean applyValues(PngAnimeOptions o)
	{
		try{
			int w = Integer.parseInt(width.getText());
			int h = Integer.parseInt(height.getText());

			o.setWidth(w);
			o.setHeight(h);
			
			if(fullRadio.isSelected())o.setRange(ScreenMode.FULL);
			else if(workspaceRadio.isSelected())o.setRange(ScreenMode.WORKSPACE);
			else if(oneFrameRadio.isSelected())o.setRange(ScreenMode.ONE_FRAME);
			

			o.setHiQuality(useAlphaCheck.isSelected());
			o.setPreserveAspect(preserveAspectCheck.isSelected());
			o.setBlurAvailable(blurAvailableCheck.isSelected());
			
			return true;
		}catch(NumberFormatException ne){ 
			ne.printStackTrace();
			return false;
		}
	}
}
