/*
 * Shows a confirm dialog for motion-data export settings and returns a new MotionDataOptions
 * filled from the widgets, or null on cancel or an unparsable frame count. The constructor sets
 * project before building the panel, because the help button's field initializer takes its action
 * from project.getPropertyController(). It sets options before populateFields copies them into the
 * widgets. Two button groups make the scene range and the output format exclusive choices, and two
 * combo boxes offer the ShyMode and KeyShyMode values. The panel's validate returns true for any
 * input, so only the frame-count parse in applyTo can reject a confirmed dialog.
 */
package jp.telvifen.anime.ui.motionDataSetting;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import jp.telvifen.anime.AnimeAppModel;
import jp.telvifen.anime.ctrl.KeyShyMode;
import jp.telvifen.anime.ctrl.ShyMode;
import jp.lanlanex.ui.layout.TableLayout;
import jp.lanlanex.ui.layout.WrappingVerticalLayout;
import jp.lanlanex.ui.swing.ConfirmDialog;
import jp.lanlanex.ui.swing.Validator;
import jp.lanlanex.util.SwingUtil;
import i18n.CubismText;

/** モーションデータ出力設定の入力ダイアログを制御します。 */
public class MotionDataSettingDialog
{
    SettingsPanel panel;
    MotionDataOptions options;
    /**
     * In the shown code this is used only to supply the help button's action.
     */
    AnimeAppModel project;
        
    public MotionDataSettingDialog(MotionDataOptions options, AnimeAppModel project)
    {
        // Must be set before new SettingsPanel(): the helpButton initializer dereferences project
        // while the panel's fields are built.
        this.project = project;        
        this.options = options;
        panel = new SettingsPanel();
        panel.populateFields();
    }
    
    public MotionDataOptions show(Component owner) {        
        ConfirmDialog dlg = ConfirmDialog.create(owner, CubismText.getText("CUBI-0286"));

        dlg.addContent(panel);
        dlg.setSize(new Dimension(450,600));
        dlg.setValidateWhileOpen(true);
        dlg.setValidator(new Validator(){
            @Override
            public boolean validate(boolean close) {
                return panel.validate(close);
            }
        });
        dlg.setVisible(true);
            
        if(!dlg.getConfirmed()) {
                return null;
        }
        
        // This local shadows the field and reads nothing from the store. applyTo sets all eight of
        // its fields.
        MotionDataOptions options = new MotionDataOptions();
        if(panel.applyTo(options)){
            return options;
        } 
        else{
            return null;
        }
    }
    
    // SettingsPanel ////////////////////////////////////////////////////////////////////
    private class SettingsPanel extends JPanel {
        
        JTextField    frameCountField = SwingUtil.newTextField();
        JCheckBox     workspaceBox = new JCheckBox(CubismText.getText("CUBI-0254"));

        JRadioButton  allSceneRadio = new JRadioButton(CubismText.getText("CUBI-0287"));    //すべてのシーンを対象
        JRadioButton  singleSceneRadio = new JRadioButton(CubismText.getText("CUBI-0288")); //現在のシーンのみ

        JRadioButton  textTypeRadio = new JRadioButton(CubismText.getText("CUBI-0289"));
        JRadioButton  otherTypeRadio = new JRadioButton(CubismText.getText("CUBI-0290"));

        /**
         * Raw JComboBox types, so applyTo casts the selected items back to ShyMode and KeyShyMode.
         */
        JComboBox     paramCombo = new JComboBox<>(ShyMode.values);
        JComboBox     partsCombo = new JComboBox<>(KeyShyMode.values);

        JCheckBox     scaleBox = new JCheckBox(CubismText.getText("CUBI-0291"));
        JCheckBox     moveBox = new JCheckBox(CubismText.getText("CUBI-0292"));

        /**
         * Field initializers run before the constructor body, so the outer project field must
         * already be non-null here.
         */
        JButton helpButton = new JButton( project.getPropertyController().helpAction );

        
        public SettingsPanel()
        {
            layoutComponents();
        }
 
        
        private void layoutComponents()
        {
            // ==============
            // コンポーネント初期化
            // ==============
            frameCountField.setHorizontalAlignment(JTextField.RIGHT);
            workspaceBox.setSelected(false);

            
            ButtonGroup g0 = new ButtonGroup();
            g0.add(allSceneRadio);
            g0.add(singleSceneRadio);
            // Defaults only; populateFields reselects one radio in each group from options.
            allSceneRadio.setSelected(true);

            
            ButtonGroup g1 = new ButtonGroup();
            g1.add(textTypeRadio);
            g1.add(otherTypeRadio);
            textTypeRadio.setSelected(true);

            
            String partsRow  = "10,[130],[150],100%";
            String sizeRow  = "10,[100%],20";
            String verticalRow = "40,[100%],20";
            String movefileRow = "10,[100%],20";

            
            // パラメータ用パネル
            JPanel gp2 = new JPanel();
            TableLayout tl2 = new TableLayout( 300, 0 );
            tl2.setMargin(0);
            gp2.setLayout( tl2 );
            gp2.setBorder (new TitledBorder( CubismText.getText("CUBI-0294")));  // パラメータ
            
            // パラメータフィールドを追加
            tl2.setRowSpec(partsRow);
            tl2.addSpacing(2);
            gp2.add( new JLabel( CubismText.getText("CUBI-0213") ) ); // "パラメータ:"
            gp2.add( paramCombo );
             
            tl2.nextRow();
            gp2.add( new JLabel( CubismText.getText("CUBI-0295") ) ); // "表示／非表示:"
            gp2.add( partsCombo );
            
            tl2.nextRow();
            tl2.setRowSpec( sizeRow );
            gp2.add( moveBox );

            tl2.nextRow();
            gp2.add( scaleBox );


            
            // 出力範囲の選択
            JPanel panelSelector = new JPanel();
            panelSelector.setLayout( new FlowLayout(FlowLayout.LEFT));
            panelSelector.setBorder (new TitledBorder( CubismText.getText("CUBI-0296")));
            panelSelector.add(allSceneRadio);
            panelSelector.add(singleSceneRadio);

            
            // フレーム設定
            JPanel generalPanel = new JPanel();
            TableLayout tl = new TableLayout( 300,0 );
            tl.setMargin(0);
            generalPanel.setLayout( tl );
            generalPanel.setBorder(new TitledBorder( CubismText.getText("CUBI-0111")));

            
            String frameCountRow = "10,[70],10,[60],20,[100%]";            
            tl.nextRow();                    
            tl.setRowSpec( frameCountRow );
            generalPanel.add( new JLabel( CubismText.getText("CUBI-0293"), JLabel.RIGHT ) );
            generalPanel.add( frameCountField );
                        
            tl.nextRow();
            tl.nextRow();
            tl.setRowSpec(sizeRow); 
            tl.setRowSpec( movefileRow );
            generalPanel.add( workspaceBox );
            
            
            // タイプを追加
            JPanel typePanel = new JPanel();
            WrappingVerticalLayout tpl = new WrappingVerticalLayout(0,0,0); 
            tpl.setHorizontalAlign(5);
            typePanel.setLayout(tpl);
            typePanel.setBorder(new TitledBorder( CubismText.getText("CUBI-0297")));  //出力フォーマット
            typePanel.add(new JPanel());

            
            // The empty panel added just above is fetched back as component 0 to hold the two
            // format radios. The help button goes in a second, right-aligned panel.
            JPanel tPs = ( JPanel )typePanel.getComponent( 0 );
            tPs.setLayout( new FlowLayout(FlowLayout.LEFT));
            tPs.add(textTypeRadio);
            tPs.add(otherTypeRadio);
     
            JPanel tP = new JPanel();
            typePanel.add(tP);
            tP.setLayout(new FlowLayout(FlowLayout.RIGHT));
            tP.add( helpButton );        
         
            // 全体のレイアウト
            setLayout(new WrappingVerticalLayout());
            add(panelSelector);
            add(generalPanel);
            add(gp2);
            add(typePanel);
           
        }

        private boolean validate(boolean close){

            int fc = 0;
            int mcount = 0;

            return true;
        }

        
        void populateFields()
        {
            // 全体
            frameCountField.setText(""+options.getFrameCount());
            workspaceBox.setSelected(options.getWorkspace());

            // Selecting one radio clears the other through button group g0, so one call decides
            // the pair.
            if (options.getOutputAllScene()){
                allSceneRadio.setSelected(true);
            } 
            else {
                singleSceneRadio.setSelected(true);
            }
            // モーション
            moveBox.setSelected(options.getOutputMove());
            scaleBox.setSelected(options.getOutputScale());                
            // On a non-editable JComboBox, setSelectedItem changes the selection only if the mode
            // is one of ShyMode.values; otherwise the current selection stays.
            paramCombo.setSelectedItem(options.getOutputParam());
            partsCombo.setSelectedItem(options.getOutputPartsVisible());
            
            // タイプ別
            if(options.getOutputTypeText()){
                textTypeRadio.setSelected(true);
            } else{
                otherTypeRadio.setSelected(true);
            }
        }
        
        
        /**
         * Integer.parseInt runs while building the first setter's argument, so a bad frame count
         * returns false before any setter runs and nothing reaches the store. After that, every
         * setter except setFrameCount persists its value.
         */
        boolean applyTo(MotionDataOptions options){
            
            try {
                options.setFrameCount( Integer.parseInt( frameCountField.getText() ) );
                options.setWorkspace( workspaceBox.isSelected() );
                options.setOutputAllScene( allSceneRadio.isSelected() );

                options.setOutputMove( moveBox.isSelected() );
                options.setOutputScale( scaleBox.isSelected() );
                                
                // The casts hold because the combos are built only from ShyMode.values and
                // KeyShyMode.values.
                options.setOutputParam( (ShyMode)paramCombo.getSelectedItem() );
                options.setOutputPartsVisible( (KeyShyMode)partsCombo.getSelectedItem() );
                
                //出力タイプ別:　テキストか、それ以外か

                options.setOutputTypeText( textTypeRadio.isSelected() );
                              
            } catch (NumberFormatException ex) {
                ex.printStackTrace();
                return false;
            }
            return true;
        }

    } // SettingsPanel ///////////////
    
}
