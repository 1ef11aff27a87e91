/*
 * Form for editing GIF export settings. The dialog builds it, then calls loadSettings to copy the
 * settings into the fields. Document listeners on width and height call syncFields so the other
 * dimension follows the original aspect ratio. The dialog's validator calls checkInput, and on OK
 * applyTo parses the fields into a new settings object, whose setters also persist most values.
 */
package jp.telvifen.anime.gif;

import java.awt.Color;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import a.Translator;
import jp.telvifen.cubism.ReleaseNotes;
import jp.lanlanex.ui.layout.FormLayout;
import jp.lanlanex.util.GuiUtils;
import jp.lanlanex.util.MathUtil;
import jp.lanlanex.util.TextComponentUtil;

//--------------------------------------------------------------------------
// 
//		GIFアニメーション保存時の設定を行うダイアログ
// 
class GifSettingsPanel extends JPanel
{
	
	JTextField     widthField   = GuiUtils.createTextField(),
				       heightField  = GuiUtils.createTextField(),
				       fpsField     = GuiUtils.createTextField();
	JCheckBox      keepAspectBox   = new JCheckBox( Translator.tr2("CUBI-0253") ),
						   workspaceBox    = new JCheckBox( Translator.tr2("CUBI-0254") ),
						   loopBox         = new JCheckBox( Translator.tr2("CUBI-0267") ),
						   highQualityBox  = new JCheckBox( Translator.tr2("CUBI-0268") ),
						   optimizedBox    = new JCheckBox( Translator.tr2("CUBI-0269") ),
						   useAlphaBox     = new JCheckBox( Translator.tr2("CUBI-0270") ),
						   errorDiffusionBox = new JCheckBox( Translator.tr2("CUBI-0271") );
	JTextField     colorNumField = GuiUtils.createTextField();
	/**
	 * Shows the pixel-limit message in red when checkInput rejects the size.
	 */
	JLabel         messageLabel = new JLabel("\n");

	final GifSettingsDialog parent;

	/**
	 * Re-entry guard: syncFields writes the other field, whose listener calls syncFields again;
	 * the flag stops that second call.
	 */
	boolean updating = false;

	public GifSettingsPanel(GifSettingsDialog parent)
	{
		this.parent = parent;
		buildLayout();
	}
	
	private void buildLayout()
	{
		widthField.setHorizontalAlignment(SwingConstants.RIGHT);
		heightField.setHorizontalAlignment(SwingConstants.RIGHT);		

		fpsField.setHorizontalAlignment(SwingConstants.RIGHT);

		// Keep aspect always starts on; it is not part of the settings.
		keepAspectBox.setSelected(true);
		
		// These defaults are overwritten by loadSettings, which the dialog calls right after
		// construction.
		workspaceBox.setSelected(false);
		loopBox.setSelected(true);
		highQualityBox.setSelected(true);
		// Read from the settings at build time; the tooltip is set only if optimized was already
		// on.
		boolean optimized = parent.settings.getOptimized();
		optimizedBox.setSelected(optimized);
		if(optimized)
			optimizedBox.setToolTipText( Translator.tr2("CUBI-0272") );
		
		// Attached before loadSettings fills the fields, so loading the width recomputes the
		// height from the stored ratio, giving back the stored height.
		widthField.getDocument().addDocumentListener(new WidthFieldListener(this));
		heightField.getDocument().addDocumentListener(new HeightFieldListener(this));
	
		//--------------------------------------------------------------------------
		FormLayout   layout = new FormLayout(300, 0); 
		JPanel panel = this;

		panel.setLayout(layout);

		String col70 = "10,[60],10,[60],2,[12],2,[60],20",
		      col70f = "10,[60],10,[60],2,[100%],20",
		      col35f = "70,[100%],20",
		      gif    = "10,[100],10,[60],10,[100],20",
		      col70l = "70,[100%],20",
		      left20f = "10,[100%],20";
		
		//　幅・高さ
		layout.setColumns(col70);

		panel.add( new JLabel( Translator.tr2("CUBI-0273"), SwingConstants.RIGHT));
		panel.add(widthField);
		panel.add( new JLabel( Translator.tr2("CUBI-0274") , SwingConstants.LEFT));
		panel.add(heightField);
		
		//　アスペクト比
		layout.nextRow();
		layout.setColumns(col35f);
		panel.add(keepAspectBox);
		
		//　サイズ制限メッセージ
		layout.nextRow();
		JLabel limitLabel = new JLabel();
		// The limit text appears only when limitEnabled is set; otherwise the label stays empty.
		if( parent.settings.getLimitEnabled() ){
			limitLabel.setForeground(Color.GRAY);		
		}
	
		limitLabel.setText( parent.settings.getLimitEnabled() 
				? Translator.tr2("CUBI-0258")
				: "" );
		panel.add( limitLabel);
	
		//　Fps
		layout.addGap( 20);
		layout.setColumns(col70f);

		panel.add( new JLabel("fps", SwingConstants.RIGHT));
		panel.add(fpsField);
		panel.add( new JLabel( Translator.tr2("CUBI-0275"), SwingConstants.LEFT));

		//　ワークスペースのみ
		layout.setColumns(col70l);
		layout.nextRow();
		panel.add(workspaceBox);
		layout.nextRow();
		panel.add(loopBox);
		
		layout.nextRow();
		panel.add(highQualityBox);
		layout.nextRow();
		layout.nextRow();

		layout.setColumns(col70l);
		panel.add(useAlphaBox);
		
		layout.nextRow();
		panel.add(errorDiffusionBox);

		//　最適化
		layout.addGap(20);

		optimizedBox.setEnabled(true);
		panel.add(optimizedBox);

		//　メッセージ
		layout.addGap( 30);
		layout.setColumns(left20f);
		
		messageLabel.setForeground(Color.RED);
		panel.add(messageLabel);
	}
	
	/**
	 * Two translated pieces around ReleaseNotes.exportSize.
	 */
	public String getLimitMessage(){
		return Translator.tr2("CUBI-1470")+ReleaseNotes.exportSize+Translator.tr2("CUBI-1471");
	}
	
	/**
	 * Checks width, height, fps, then colour count, stopping at the first failure; a parse failure
	 * selects that field's text. A colour count outside 3..256 fails with no selection or message.
	 * Fps only has to parse, so any number passes.
	 */
	final boolean checkInput(boolean commit)
	{
		// Cleared first so an earlier limit message vanishes once the input is acceptable.
		messageLabel.setText("");
		
		int w=0,h=0;
		try { w = Integer.parseInt(widthField.getText()); }
		catch( NumberFormatException e)
		{
			TextComponentUtil.selectAllText(widthField);
			return false;
		}
		try { h = Integer.parseInt(heightField.getText()); }
		catch( NumberFormatException e)
		{
			TextComponentUtil.selectAllText(heightField);			
			return false;
		}
		try { Double.parseDouble(fpsField.getText()); }
		catch( NumberFormatException e)
		{
			TextComponentUtil.selectAllText(fpsField);
			return false;
		}
		
		try
		{
			int c = Integer.parseInt(colorNumField.getText());
			if(3<=c && c<=256){
			}else{
				return false;
			}
		}
		catch( NumberFormatException e)
		{
			TextComponentUtil.selectAllText(colorNumField);
			return false;
		}
		
		// Reached only when every field parsed. With the limit on, 1000 by 1000 gives 1,000,000
		// pixels, checked against ReleaseNotes.exportPixelCount.
		if(     parent.settings.getLimitEnabled() 
				&& w*h > ReleaseNotes.exportPixelCount){
			
			messageLabel.setText(getLimitMessage());
			return false;
		}
		return true;
	}
	
	/**
	 * slect true means width was edited and height follows; false is the reverse. Both use the
	 * loaded settings' ratio, not the current fields.
	 */
	void syncFields(boolean slect)
	{
		if(updating)
			return;
		
		updating = true;
		
		try
		{
			if(slect)
			{
				int w = Integer.parseInt(widthField.getText());
				if(keepAspectBox.isSelected())
				{
					// Integer division truncates: for 400x300 settings, width 200 gives 150, and
					// width 201 gives 60300/400 = 150 too.
					int h = (w * parent.settings.getHeight()) / parent.settings.getWidth();
					heightField.setText(""+h);
				}
			}
			else
			{
				int h = Integer.parseInt(heightField.getText());
				if(keepAspectBox.isSelected())
				{
					int w = (h * parent.settings.getWidth()) / parent.settings.getHeight();
					widthField.setText(""+w); 
				}
			}
		}catch(NumberFormatException e){}
		finally
		{
			// Released in finally so a failed parse cannot leave later edits unsynced.
			updating = false;
		}				
	}	
	
	void loadSettings()
	{
		widthField.setText(""+parent.settings.getWidth());
		heightField.setText(""+parent.settings.getHeight());		
		fpsField.setText(""+parent.settings.getFps());
		workspaceBox.setSelected(parent.settings.getWorkspace());
		loopBox.setSelected(parent.settings.getLoop());
		highQualityBox.setSelected(parent.settings.getHighQuality());
		useAlphaBox.setSelected(parent.settings.getUseAlpha());
		errorDiffusionBox.setSelected(parent.settings.getErrorDiffusion());
		
		// Copies the colour count from the settings into its own field, which checkInput and
		// applyTo both parse.
		colorNumField.setText(""+parent.settings.getColorNum());
		optimizedBox.setSelected(parent.settings.getOptimized());
	}
	
	/**
	 * Width, height and fps are parsed before any setter runs, so a failure there leaves dest
	 * untouched. A colour count parse failure comes after several setters, leaving dest partly
	 * filled with those values already persisted; false is returned.
	 */
	boolean applyTo(GifAnimeSettings dest)
	{
		int w=0,h=0; double f=0;
		try
		{
			w = Integer.parseInt(widthField.getText());
			h = Integer.parseInt(heightField.getText());
			f = Double.parseDouble(fpsField.getText());

			dest.setWidth(w);
			dest.setHeight(h);
			// These setters also write the values to ComponentSetup.
			dest.setUseAlpha(useAlphaBox.isSelected());
			dest.setErrorDiffusion(errorDiffusionBox.isSelected());
			dest.setFps(f);
			dest.setWorkspace(workspaceBox.isSelected());
			dest.setLoop(loopBox.isSelected());
			dest.setHighQuality(highQualityBox.isSelected());
			
			// Clamped into 3..256, so 300 becomes 256 and 1 becomes 3.
			dest.setColorNum(MathUtil.clamp(Integer.parseInt(colorNumField.getText()), 3, 256));
			dest.setOptimized(optimizedBox.isSelected());
			
			return true;
		}catch(NumberFormatException e){ e.printStackTrace(); }
		return false;
	}
}
