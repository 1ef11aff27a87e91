/*
 * An OK/cancel dialog where fade-in and fade-out times are entered in seconds, and two radio
 * buttons choose whether they apply to the scene or to the selection. Callers set the current
 * values with setFadeTimes and setSceneFadeTimes. checkValid converts the text fields to
 * milliseconds, with -1 for an empty field, and getFadeIn and bindButtons return the results.
 * ClearFieldsListener empties the fields and SceneSelectListener refills them from the scene
 * values, both through the package-private fields.
 */
package jp.telvifen.anime.ctrl.fade;

import java.awt.Dialog;
import java.awt.Frame;
import java.util.Locale;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import a.Translator;
import jp.lanlanex.ui.cursor.OkCancelDialog;
import jp.lanlanex.ui.layout.FormLayout;
import jp.lanlanex.util.ComponentSetup;
import jp.lanlanex.util.GuiUtils;

public class FadeSettingDialog extends OkCancelDialog{
	
	//	コンストラクタ
	private FadeSettingDialog( Frame frame ){
		super(frame, Translator.tr2("CUBI-1547") );
		buildLayout();
	}
	private FadeSettingDialog( Dialog dialog ){
		super( dialog, Translator.tr2("CUBI-1547") );
		buildLayout();
	}
	//	構築
	public static FadeSettingDialog create(){
		// The owner is the active window: a Frame is used as one, and any other window is cast to
		// Dialog.
		if( GuiUtils.getActiveWindow() instanceof Frame ){
			return new FadeSettingDialog( (Frame)GuiUtils.getActiveWindow() );
		}else{
			return new FadeSettingDialog( (Dialog)GuiUtils.getActiveWindow() );
		}
	}
	
	
	//=========================================================================
	//	コンポーネント
	//=========================================================================
	JTextField fadeInField = new JTextField();
	JTextField fadeOutField = new JTextField();
	/**
	 * Milliseconds, with -1 meaning no value. fadeIn and fadeOut hold the dialog's result;
	 * sceneFadeIn and sceneFadeOut hold the scene values shown when the radio selection changes.
	 */
	int fadeIn=-1, fadeOut=-1, sceneFadeIn=-1, sceneFadeOut=-1;
	
	JRadioButton sceneRadio = new JRadioButton( Translator.tr2("CUBI-0217") );
	JRadioButton selectedRadio = new JRadioButton( Translator.tr2("CUBI-1545") );
	ButtonGroup buttonGroup = new ButtonGroup();
	JButton clearButton = new JButton( Translator.tr2("CUBI-1546") );

	
	//=========================================================================
	//	レイアウト構築
	//=========================================================================
	private void buildLayout(){
		// Restores the dialog's bounds under this key, with 400 by 250 as the fallback size.
		ComponentSetup.restoreBoundsOrigin( "jp.telvifen.anime.ctrl.CubismAnimeAppCtrl_track.FadeSettingDialog", "fadedlg5", this, 400, 250 );
		//	ボタン（各種）
		fadeInField.setHorizontalAlignment( JTextField.RIGHT );
		fadeOutField.setHorizontalAlignment( JTextField.RIGHT );

		// Grouping makes the two radios mutually exclusive.
		buttonGroup.add( sceneRadio );
		buttonGroup.add( selectedRadio );

		// Binds each radio's selection to a key under a shared prefix, with the scene radio
		// selected and the selection radio unselected as defaults.
		ComponentSetup.bindButtonSelected( "jp.telvifen.anime.ctrl.fade.FadeSettingDialog_", "btnScene", sceneRadio, true );
		ComponentSetup.bindButtonSelected( "jp.telvifen.anime.ctrl.fade.FadeSettingDialog_", "btnSelected", selectedRadio, false );
		
		clearButton.addActionListener( new ClearFieldsListener( this ) );

		
		// The listener goes on the model selected at this moment, after binding, and fires
		// whenever that model is selected or deselected. getSelection must not be null here, so
		// one radio has to be selected by then.
		buttonGroup.getSelection().addItemListener( new SceneSelectListener( this ) );
		//=========================================================================
		//	設定パネルを配置
		//=========================================================================
		JPanel panel = new JPanel();
		FormLayout form = new FormLayout( 300, 0 );
		panel.setLayout( form );
		// FormLayout column specs: the first row holds the prompt label and both radios, smallSpec
		// the fade rows with label, field and unit label, and largeSpec the clear-button row.
		String smallSpec = "10,[80],10,[50],5,[30],100%";
		String largeSpec = "100,[100],100%";
		form.setRowGap( 10 );
		form.setColumns( "10,[80],10,[80],[200],100%" );
		panel.add( new JLabel( Translator.tr2("CUBI-1548") , JLabel.RIGHT ) );
		panel.add( sceneRadio );
		panel.add( selectedRadio );
		form.setRowGap( 20 );
		
		form.setColumns( smallSpec );

		panel.add( new JLabel( Translator.tr2("CUBI-1549") , JLabel.RIGHT ) );
		panel.add( fadeInField );
		panel.add( new JLabel( Translator.tr2("CUBI-1550") , JLabel.LEFT ) );
		form.nextRow();
		panel.add( new JLabel( Translator.tr2("CUBI-1551") , JLabel.RIGHT ) );
		panel.add( fadeOutField );
		panel.add( new JLabel( Translator.tr2("CUBI-1550") , JLabel.LEFT ) );
		
		form.setColumns( largeSpec );
		form.nextRow();
		panel.add( clearButton );
		
		setContent( panel );
		
	}
	
	
	//	値のチェック
	@Override
	protected boolean checkValid( boolean apply ){
		//	確認
		try{
			// Seconds are converted to rounded milliseconds: "1.5" gives (int)(0.5+1500)=1500 and
			// "0.0004" gives (int)0.9=0. A parse failure returns false, though fadeIn may already
			// be updated by then.
			if( fadeInField.getText().length() == 0 ){
				fadeIn = -1;
			}else{
				fadeIn = (int)( 0.5f + 1000 * Float.parseFloat( fadeInField.getText() ) );
			}
			if( fadeOutField.getText().length() == 0 ){
				fadeOut = -1;
			}else{
				fadeOut = (int)( 0.5f + 1000 * Float.parseFloat( fadeOutField.getText() ) );
			}
			return true;
		}catch( Throwable th){
			return false;
		}
	}
	
	//	シーンに適用するか否か
	public boolean layoutMessage(){	return sceneRadio.isSelected();	}
	
	//	フェード値の設定／取得
	public void setFadeTimes( int fadeIn, int fadeOut ){
		this.fadeIn = fadeIn;
		this.fadeOut = fadeOut;
		// A stored -1 becomes -0.001 seconds, which formatSeconds turns into an empty field.
		fadeInField.setText( formatSeconds( fadeIn / 1000f ) );
		fadeOutField.setText( formatSeconds( fadeOut / 1000f ) );
	}
	public void setSceneFadeTimes( int fadeIn, int fadeOut ){
		// Only stored here; SceneSelectListener copies them into the fields.
		sceneFadeIn = fadeIn;
		sceneFadeOut = fadeOut;
	}
	
	/**
	 * Negative gives an empty string; whole seconds drop the decimals (2.0 gives "2"), others get
	 * up to three decimals (1.5 gives "1.5"). Locale.US keeps the '.' that Float.parseFloat reads back.
	 */
	public static String formatSeconds( float sec ){
		if( sec < 0) return "";
		if( sec == (int) sec ){
			return "" + (int)sec;
		}else{
			// The regex drops trailing zeros and then a bare point: 1.25 gives "1.25", and 2.0004
			// gives "2.000" and then "2".
			return String.format( Locale.US, "%.3f", sec ).replaceAll( "\\.?0+$", "" );
		}
	}
	public int getFadeIn(){	return fadeIn;	}
	/**
	 * Returns the fade-out milliseconds last set by checkValid or setFadeTimes.
	 */
	public int bindButtons(){	return fadeOut;	}

}
