/*
 * Shows a confirm dialog for GIF export settings and returns a new options object built from the
 * entered values, or null if the user cancels or a field fails to parse. The constructor stores
 * the caller's options first because the inner panel reads them while laying itself out, and then
 * copies them into the widgets. The dialog's validator delegates to the panel's validateInput.
 * With the ratio box checked, document listeners couple the width and height fields, so editing
 * one recomputes the other from the proportions of the original options. On confirmation, applyTo
 * writes every widget value into a fresh GifAnimeOptions, whose setters also persist six of the
 * flags.
 */
package jp.telvifen.anime.ui.gifAnimeSetting;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import jp.telvifen.cubism.CubismAppConfig;
import jp.lanlanex.ui.layout.TableLayout;
import jp.lanlanex.ui.swing.ConfirmDialog;
import jp.lanlanex.ui.swing.Validator;
import jp.lanlanex.util.ComponentUtil;
import jp.lanlanex.util.SwingUtil;
import i18n.CubismText;

/**
 * GIFアニメーション出力設定の入力ダイアログを制御します
 */
public class GifAnimeSettingDialog
{

    OptionsPanel panel;
    GifAnimeOptions options;
    
    
    public GifAnimeSettingDialog(GifAnimeOptions options)
    {
        // Must be assigned before new OptionsPanel(), because layoutComponents calls
        // options.getSmoothScaling() and options.getKeepAspect() during panel construction.
        this.options = options;
        // Assigned before populateFields. That call's setText fires the document listeners, which
        // reach syncFields through this outer field.
        panel = new OptionsPanel();
        panel.populateFields();
    }
    
    /**
     * Returns a newly created options object, not the one passed to the constructor, or null when
     * the dialog is not confirmed or applyTo cannot parse the fields.
     */
    public GifAnimeOptions show(Component owner) {        
        ConfirmDialog dlg = ConfirmDialog.create(owner, CubismText.getText("CUBI-0266")); //GIF出力
        dlg.addContent(panel);
        dlg.setSize(new Dimension(420,500));
        dlg.setValidateWhileOpen(true);
        dlg.setValidator( new Validator(){
            @Override
            public boolean validate(boolean close)
            {
                // The close flag is passed through, but validateInput does not branch on it.
                return panel.validateInput(close);
            }
        });
        dlg.setVisible(true);
        

        if (!dlg.getConfirmed()) {
            return null;
        }
        
        // This local shadows the field. Being a no-argument instance, it reads nothing from the
        // store. applyTo sets every field except keepAspect, which stays false.
        GifAnimeOptions options = new GifAnimeOptions();

        if (panel.applyTo(options)) {
            return options;
        } else {
            return null;
        }        
    }
      
    /**
     * Non-static inner class: it reads the outer options field, and its document listeners call
     * back into it through the outer panel field.
     */
    private class OptionsPanel extends JPanel
    {
        
        JTextField    widthField         = SwingUtil.newTextField();
        JTextField    heightField        = SwingUtil.newTextField();
        JTextField    frameDelayField    = SwingUtil.newTextField();

        JCheckBox     keepRatioBox       = new JCheckBox(CubismText.getText("CUBI-0253"));  //アスペクト比固定
        JCheckBox     workspaceBox       = new JCheckBox(CubismText.getText("CUBI-0254"));
        JCheckBox     loopBox            = new JCheckBox(CubismText.getText("CUBI-0267"));        // ループ
        JCheckBox     hiQBox             = new JCheckBox(CubismText.getText("CUBI-0268"));
        JCheckBox     smoothBox          = new JCheckBox(CubismText.getText("CUBI-0269"));  
        JCheckBox     blurAvailableBox   = new JCheckBox(CubismText.getText("CUBI-0255"));  //ブラー
        JCheckBox     useAlphaBox        = new JCheckBox(CubismText.getText("CUBI-0270"));  // 透過情報を使用
        JCheckBox     errorDiffusionBox  = new JCheckBox(CubismText.getText("CUBI-0271"));  // 誤差拡散法
        /**
         * validateInput sets this to empty on every call and fills it only when the pixel-count
         * check fails.
         */
        JLabel        errorLabel         = new JLabel("\n");

        public OptionsPanel()
        {
            layoutComponents();
        }
        
        private void layoutComponents()
        {
            

            //キャンパスサイズ
            widthField.setHorizontalAlignment(JTextField.RIGHT);
            heightField.setHorizontalAlignment(JTextField.RIGHT);
            frameDelayField.setHorizontalAlignment(JTextField.RIGHT);
            // populateFields later overwrites workspace, loop and hiQ from options. It never
            // touches keepRatioBox, so the ratio box always starts checked.
            keepRatioBox.setSelected(true);
            workspaceBox.setSelected(false);
            loopBox.setSelected(true);
            hiQBox.setSelected(true);
            boolean smooth = options.getSmoothScaling();
            smoothBox.setSelected(smooth);
             // The tooltip is set only when smoothing starts enabled. Toggling the box later
             // neither adds nor removes it.
             if(smooth) smoothBox.setToolTipText(CubismText.getText("CUBI-0272"));
            
            // Every document change to the width text, including the empty state while the user
            // retypes, calls syncFields(true). The height listener below does the same with false.
            widthField.getDocument().addDocumentListener(new DocumentListener(){
                @Override public void removeUpdate(DocumentEvent e)
                {
                    panel.syncFields(true);
                }
                @Override
                public void insertUpdate(DocumentEvent e)
                {
                    panel.syncFields(true);
                }
                @Override
                public void changedUpdate(DocumentEvent e)
                {
                    panel.syncFields(true);
                }
            });
            heightField.getDocument().addDocumentListener(new DocumentListener(){
                @Override public void removeUpdate(DocumentEvent e)
                {
                    panel.syncFields(false);
                }
                @Override
                public void insertUpdate(DocumentEvent e)
                {
                    panel.syncFields(false);
                }
                @Override
                public void changedUpdate(DocumentEvent e)
                {
                    panel.syncFields(false);
                }
            });
            
            String size    = "[60]";
            String vGap  = "2";
            String hGap = "10";
            int unitW = 12;
            
            String top1 = "10";
            int right = 20;
            
            // The pieces join into "10,[60],10,[60],2,[12],2,[60],20".
            String templateSizeRow =
            top1       + "," + size + "," + hGap + "," + size + "," + vGap + "," + "[" + unitW + "]," + vGap + "," + size + "," + right;
            
            // The pieces join into "10,[60],10,[60],2,[100%],20".
            String templateRatioRow = 
            top1       + "," + size + ","       +  hGap + "," + size + "," +  vGap + ",[100%]" + "," + right;
            
            String aspectRatioRow   = "70,[100%]," + right;
            String frameDelayRow    = "10,[100],"  + hGap + "," + size + "," + hGap + ",[100],"+ right;
            String aspectDescRow    = "70,[100%],"  + right;
            
            // エラー表示行
            String openRow       = "10,[100%]," + right;
            
                      
            // ======= レイアウト =======
            TableLayout layout = new TableLayout(300,0);
            JPanel main = this;
            main.setLayout(layout);
            layout.setRowSpec(templateSizeRow);
            
            main.add(new JLabel(CubismText.getText("CUBI-0273"), JLabel.RIGHT)); //横幅：
            main.add(widthField);
            main.add(new JLabel(CubismText.getText("CUBI-0274"), JLabel.LEFT));   //縦幅：
            main.add(heightField);
          
            layout.nextRow();      
            layout.setRowSpec(aspectRatioRow);
            main.add(keepRatioBox);
            
            
            layout.nextRow();
                      
            // The grey note depends on the options passed in, not on keepRatioBox, and is set only
            // once. It is empty whenever getKeepAspect() is false.
            JLabel aspectDesc = new JLabel();
            if (options.getKeepAspect()){
            aspectDesc.setForeground(Color.GRAY);
            }
            
            aspectDesc.setText(options.getKeepAspect() ? CubismText.getText("CUBI-0258") : "");
            main.add(aspectDesc);
        
            
            layout.addSpacing(20);
            
            layout.setRowSpec(templateRatioRow);
            main.add(new JLabel("fps",JLabel.RIGHT)); // fps：
            main.add(frameDelayField);
            main.add(new JLabel(CubismText.getText("CUBI-0275"), JLabel.LEFT));
        
            layout.setRowSpec(aspectDescRow);
            layout.nextRow();
            
            main.add(workspaceBox);
            
            layout.nextRow();
            main.add(loopBox);
            
            layout.nextRow();
            main.add(hiQBox);
            
            layout.nextRow();
            main.add(blurAvailableBox);    //ブラー

            layout.nextRow();
            main.add(useAlphaBox);         //透過情報を使用

            layout.nextRow();
            main.add(errorDiffusionBox);   //誤差拡散法
            
            layout.addSpacing(20);
            smoothBox.setEnabled(true);
            main.add(smoothBox);
            
            layout.addSpacing(30);
            layout.setRowSpec(openRow);
            errorLabel.setForeground(Color.RED);
            main.add(errorLabel);                 //エラー表示

        }

        
        /******************************
        // InputValidator 
        *****************************/
       
        public String errorMessage(){            
            // Builds the message from two localized pieces with CubismAppConfig.previewSize
            // between them.
            return CubismText.getText("CUBI-1470") + CubismAppConfig.previewSize  + CubismText.getText("CUBI-1471") ;
        }
        
        /**
         * Parses width, height and frame delay in that order and stops at the first that fails,
         * marking only that field. The parsed frame delay is discarded; only its parseability is
         * checked.
         */
        private boolean validateInput(boolean close) {
            errorLabel.setText("");
            int canvasWidth = 0;
            int canvasHeight = 0;
            try {
                canvasWidth = Integer.parseInt(widthField.getText());
            } 
            catch (NumberFormatException ex) {
                // 無効な整数値入力
                ComponentUtil.markInvalid(widthField);
                return false;
            }
            try {
                canvasHeight = Integer.parseInt(heightField.getText());
            } 
            catch (NumberFormatException ex) {
                // 無効なキャンバスの高さ
                ComponentUtil.markInvalid(heightField);
                return false;
            }
            try {
                Double.parseDouble(frameDelayField.getText());
            } 
            catch (NumberFormatException ex) {
                ComponentUtil.markInvalid(frameDelayField);
                return false;
            }
            
            // Tests options.getKeepAspect(), not keepRatioBox, so the limit applies only when the
            // options passed in had keepAspect set. The product is plain int multiplication, so
            // 1000 by 800 counts as 800000 pixels.
            if(options.getKeepAspect() && (canvasWidth * canvasHeight) > CubismAppConfig.previewPixelCount){
                errorLabel.setText(errorMessage());
                return false;
            }
            return true;
        }
        
        /**
         * syncFields writes into the other field, and that field's listener would call syncFields
         * again. This flag makes the nested call return at once.
         */
        boolean updating = false;
        /**
         * With original options of 640x480 and the ratio box checked, typing width 320 sets height
         * to 320*480/640 = 240. Integer division truncates, so width 333 gives 159840/640 = 249.
         * The ratio always comes from the original options, not the current fields, so repeated
         * edits do not accumulate rounding.
         */
        void syncFields(boolean widthChanged)
        {
            if (updating) {
                return; // prevent re-entry
            }
            
            updating = true;
            try {
                if (widthChanged) {
                    int w = Integer.parseInt(widthField.getText());
                    if (keepRatioBox.isSelected()) {
                        int h = w * options.getHeight() / options.getWidth();
                        heightField.setText(""+h);
                    }
                } 
                else {
                    int h = Integer.parseInt(heightField.getText());
                    if (keepRatioBox.isSelected()) {
                        int w = h * options.getWidth() / options.getHeight();
                        widthField.setText(""+w);
                    }
                }
            } 
            catch (NumberFormatException ex) {
                // ignore parse errors while the user is typing
            } 
            finally {
                // Cleared in finally, so a parse failure on partial input does not leave syncing
                // switched off.
                updating = false;
            }
        }
        
        /******************************
        // OptionsPanel 
        ******************************/
        void populateFields(){
            // This setText fires syncFields(true). With the original width the computed height
            // equals the original height, for example 640*480/640 = 480, so loading does not alter
            // the size.
            widthField.setText(""+options.getWidth());
            heightField.setText(""+options.getHeight());          
            frameDelayField.setText(""+options.getFrameDelay());
            workspaceBox.setSelected(options.getWorkspace());
            loopBox.setSelected(options.getLoop());
            hiQBox.setSelected(options.getHiQ());
            useAlphaBox.setSelected(options.getUseAlpha());
            errorDiffusionBox.setSelected(options.getErrorDiffusion());
            smoothBox.setSelected(options.getSmoothScaling());
            blurAvailableBox.setSelected(options.getBlurAvailable());
        }
 
        
        
        /**
         * All three text fields are parsed before options is touched, so a parse failure returns
         * false with options unchanged. Otherwise every widget is copied over, and the setters for
         * useAlpha, errorDiffusion, workspace, loop, hiQ and blurAvailable also write to the
         * store.
         */
        boolean applyTo(GifAnimeOptions options){
            int w, h;
            double frameDelay;
            
            try {
                w = Integer.parseInt(widthField.getText());                
                h = Integer.parseInt(heightField.getText());
                frameDelay = Double.parseDouble(frameDelayField.getText());
                
            } catch (NumberFormatException ex) {
                ex.printStackTrace();
                return false;
            }
            options.setWidth(w);
            options.setHeight(h);
            options.setUseAlpha(useAlphaBox.isSelected());
            options.setErrorDiffusion(errorDiffusionBox.isSelected());

            options.setFrameDelay(frameDelay);

            options.setWorkspace(workspaceBox.isSelected());
            
            // Gifアニメーションの繰り返し表示 - ループ
            options.setLoop(loopBox.isSelected());
            
            // 高画質設定
            options.setHiQ(hiQBox.isSelected());
            
            // Copied into the object only; setSmoothScaling does not persist it.
            options.setSmoothScaling(smoothBox.isSelected());

            // ブラー
            options.setBlurAvailable(blurAvailableBox.isSelected());
            
            return true;
        }

              
    }
}
