/*
 * Swing form where the user picks two parameters of a model plus blend options, built once by
 * buildLayout in each constructor. The controller calls loadSettings after setting
 * controller.model; it fills the parameter combos from the model's parameter definitions and
 * selects the stored choices. saveSettings copies widget state back into controller.setting.
 * checkValid calls it first, then rejects the form when both combos hold the same parameter,
 * showing a red message.
 */
package jp.telvifen.cubism.ui.autoBlend;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Frame;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

import jp.lanlanex.framework.ID;
import jp.lanlanex.model3Dp.param.IParamDef;
import jp.lanlanex.ui.cursor.OkCancelDialog;
import jp.lanlanex.ui.layout.FormLayout;
import jp.lanlanex.ui.layout.GridFlowLayout;

class AutoBlendDialog extends OkCancelDialog{

	private static final long serialVersionUID = 1L;

	/**
	 * Red error text at the bottom of the form; checkValid clears it on every check.
	 */
	JLabel messageLabel = new JLabel();

	JComboBox firstCombo = new JComboBox();
	JComboBox secondCombo = new JComboBox();
	JComboBox blendTypeCombo = new JComboBox();
	JComboBox blendTargetCombo = new JComboBox();
	
	JCheckBox skipLockedBox = new JCheckBox(a.Translator.tr2("CUBI-1502"));
	JCheckBox skipInvisibleBox = new JCheckBox(a.Translator.tr2("CUBI-1503"));

	
	final AutoBlendController controller;

	public AutoBlendDialog( AutoBlendController controller, Frame owner ) {
		super( owner, AutoBlendController.title );
		this.controller = controller;
		buildLayout();
	}
	
	public AutoBlendDialog( AutoBlendController controller, Dialog owner ) {
		super( owner, AutoBlendController.title );
		this.controller = controller;
		buildLayout();
	}
	
	private void buildLayout(){

		messageLabel.setForeground( Color.RED );
		
		setSize( 400, 400 );
		
		
		JPanel mainPanel = new JPanel( new BorderLayout() );

		// メインパネル（フォーム）
		JPanel panel = new JPanel();
		FormLayout layout = new FormLayout( 300, 0 );
		panel.setLayout( layout );
		
        // Both strings are passed to setColumns, so they are column specs: rowSize for the
        // label/combo rows and cb_rowSize for the checkbox row.
        String rowSize = "10,[80],10,[100%],20";
        String cb_rowSize = "100,[100%],20";
        
		layout.setColumns( "10,[100%],10" );
		
		// ----------------------------------------
		// param
		// ----------------------------------------
		{
			JPanel sub = new JPanel( new GridFlowLayout() );
			sub.setBorder( new TitledBorder( a.Translator.tr2("CUBI-0213") ) );
			panel.add( sub );
			
			FormLayout sub_layout = new FormLayout( 300, 0 );
            sub_layout.setColumns( rowSize );
			sub.setLayout( sub_layout );

			sub.add( new JLabel(a.Translator.tr2("CUBI-1504"), SwingConstants.RIGHT ) );
			sub.add( this.firstCombo );
			sub_layout.nextRow();
			sub.add( new JLabel(a.Translator.tr2("CUBI-1505"), SwingConstants.RIGHT ) );
			sub.add( this.secondCombo );
			sub_layout.nextRow();
		}
		layout.nextRow();

		// ----------------------------------------
		// options
		// ----------------------------------------
		{
			JPanel sub = new JPanel( new GridFlowLayout() );
			sub.setBorder( new TitledBorder( a.Translator.tr2("CUBI-0885") ) );
			panel.add( sub );
			
			FormLayout sub_layout = new FormLayout( 300, 0 );
            sub_layout.setColumns( rowSize );
			sub.setLayout( sub_layout );
			{
				sub_layout.setColumns( rowSize );
				
				sub_layout.nextRow();

				sub.add( new JLabel(a.Translator.tr2("CUBI-1506"), SwingConstants.RIGHT ) );
				sub.add( this.blendTypeCombo );
				// Disabled because BlendType has a single constant, so there is nothing to choose.
				blendTypeCombo.setEnabled(false);
				sub_layout.nextRow();
				
				sub.add( new JLabel(a.Translator.tr2("CUBI-1507"), SwingConstants.RIGHT ) );
				sub.add( this.blendTargetCombo );
				sub_layout.nextRow();
			}
			sub_layout.nextRow();
			// Switched after the combo rows, so only the checkbox row uses cb_rowSize.
			sub_layout.setColumns(cb_rowSize);
			{
				sub.add(this.skipLockedBox);
				sub.add(this.skipInvisibleBox);
				sub_layout.nextRow();
			}
		}
		layout.nextRow();
		
		
		// ----------------------------------------
		// メッセージ欄
		// ----------------------------------------
		{
			JLabel sub = this.messageLabel;
			panel.add( sub, BorderLayout.SOUTH );
		}
		
		// ########################################
		// パネルの登録
		// ########################################
		mainPanel.add( panel, BorderLayout.CENTER );

		setContent( mainPanel );
	}
	

	

	
	
	
	// 実行直前に表示メッセージの値をせっと
	void loadSettings(){

        try {
            // Needs controller.model to be set. Any exception, a missing model among them, is
            // printed by the catch below and leaves the combos partly filled.
            final IParamDef[] pdefs = this.controller.model.getParamDefSet().getDefs();
            
            final ParamItem[] items = new ParamItem[ pdefs.length ];
            for( int i = 0; i < items.length; i++ ){
                // The label is the definition's name, while equality later uses only the id.
                items[i] = new ParamItem( this, pdefs[i].getId(), pdefs[i].getName() );
            }
            
            // Both combos list the same ParamItem objects, each through its own
            // DefaultComboBoxModel, so their selections are independent.
            this.firstCombo.setModel( new DefaultComboBoxModel( items ) );
            this.secondCombo.setModel( new DefaultComboBoxModel( items ) );

            ID.Param firstParam = controller.setting.getFirstParam();
            ID.Param secondParam = controller.setting.getSecondParam();

            // If either stored parameter is missing, both default to the first two definitions.
            // With fewer than two definitions this indexing throws, and the catch prints it.
            if(firstParam == null || secondParam == null ){
            	firstParam = items[0].param; 
            	secondParam = items[1].param;
            }else if(firstParam.equals(secondParam)){
            	// A stored pair with the same id on both sides would fail checkValid, so the
            	// second is replaced by the first other parameter in the list.
            	secondParam = findOtherParam(items, firstParam);
            }

            // A fresh ParamItem with a null label is enough to select the listed item, because
            // ParamItem.equals compares only param.
            this.firstCombo.setSelectedItem( new ParamItem( this, firstParam , null) );
            this.secondCombo.setSelectedItem( new ParamItem( this, secondParam ,null) );
            
            this.blendTypeCombo.setModel( new DefaultComboBoxModel( jp.telvifen.cubism.ui.autoBlend.BlendType.values()));
            this.blendTargetCombo.setModel( new DefaultComboBoxModel( jp.telvifen.cubism.ui.autoBlend.BlendTarget.values() ) );

            
            // Enum constants are shown through toString, so the combos display their translated
            // labels.
            this.blendTypeCombo.setSelectedItem( controller.setting.getBlendType());
            this.blendTargetCombo.setSelectedItem( controller.setting.getBlendTarget());

            this.skipLockedBox.setSelected(this.controller.setting.isSkipLocked());
            this.skipInvisibleBox.setSelected(this.controller.setting.isSkipInvisible());
        	
        } catch ( Exception e )
        {
            e.printStackTrace();
        }
	}
	
	/**
	 * Returns the param of the first item that differs from param1. If every item has param1, as
	 * with a single definition, param1 itself comes back.
	 */
	public ID.Param findOtherParam(ParamItem[] items, ID.Param param1)
	{
		ID.Param param2 = param1;
		for(int i= 0; i< items.length; i++){
			ID.Param candidate = items[i].param;
			if(!candidate.equals(param1)){
				param2 = candidate;
				break;
			}
		}
		return param2;
	}
	

	
	/** 設定をComboから保存する*/
	void saveSettings(){
		// The stored value is the parameter id from the selected ParamItem, not its label.
		controller.setting.setFirstParam(((ParamItem)this.firstCombo.getSelectedItem()).param);
		controller.setting.setSecondParam(((ParamItem)this.secondCombo.getSelectedItem()).param);
		
		controller.setting.setBlendType((jp.telvifen.cubism.ui.autoBlend.BlendType)this.blendTypeCombo.getSelectedItem());
		controller.setting.setBlendTarget((jp.telvifen.cubism.ui.autoBlend.BlendTarget)this.blendTargetCombo.getSelectedItem());
		
		controller.setting.setSkipLocked(this.skipLockedBox.isSelected());
		controller.setting.setSkipInvisible(this.skipInvisibleBox.isSelected());
		
	}

	@Override
	protected boolean checkValid( boolean byUser ) {
		//保存のためここでアップデート
		saveSettings();
		
		// メッセージを空に
		messageLabel.setText("");
	
		//何か確認するなら下記に
		if(((ParamItem)(this.firstCombo.getSelectedItem())).equals(this.secondCombo.getSelectedItem())){
			messageLabel.setText(a.Translator.tr2("CUBI-1508"));
			return false;
		}
		
		return true;
	}

}
