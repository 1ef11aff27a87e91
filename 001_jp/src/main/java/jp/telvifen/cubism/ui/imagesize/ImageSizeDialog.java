/*
 * Lets the user pick an output image size through four linked inputs: percent scale, width, height
 * and estimated memory in MB, plus a preset combo box and an optional quality field. setImageSize
 * seeds the source size and presets, and build lays out the panel. Listeners on each field call
 * setWidth, setHeight, setScale or setSize, which recompute the shared w, h, scale and size and
 * write the other fields back under the updating flag, so those writes don't trigger the listeners
 * again. checkValid then tests the result against a 200 MB ceiling, a pixel cap and the 0–100
 * quality range.
 */
package jp.telvifen.cubism.ui.imagesize;

import java.awt.Color;
import java.awt.Frame;
import java.util.ArrayList;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import a.Translator;
import jp.telvifen.cubism.CubismApp;
import jp.telvifen.cubism.ReleaseNotes;
import jp.telvifen.type_editor.LDColor;
import jp.lanlanex.ui.cursor.OkCancelDialog;
import jp.lanlanex.ui.layout.FormLayout;
import jp.lanlanex.ui.layout.GridFlowLayout;
import jp.lanlanex.util.ComponentSetup;
import jp.lanlanex.util.GuiUtils;
import jp.lanlanex.util.TextComponentUtil;
import jp.lanlanex.util.PathTemplate;

/**
 * 出力サイズを入力するダイアログ
 *
 */
@SuppressWarnings("serial")
public class ImageSizeDialog extends OkCancelDialog{

  /** 画像の高さ */
  int h;

  /** 元となる画像の幅 */
  int imageWidth;
  
  /** 元となる画像の高さ */
  int imageHeight;
  
  /** 幅（出力先のサイズ） */
  int w;

  /** スケール */
  double scale;

  /** 画像の予想サイズ(MB) */
  double size;
  
  /** 更新中フラグ */
  boolean updating=false;

  /**
   * With the flag passed to build, decides whether the quality panel is built and whether
   * checkValid tests quality.
   */
  boolean notEPS = true;

  /** サイズ固定フラグ */
  boolean fixedSize = true;


  
  /* GUI Components */

  JPanel settingsPanel=new JPanel();

  /**
   * Right aligned with undo support; document listeners are attached in initListeners.
   */
  JTextField widthField=createRightAlignedField();
  JTextField heightField=createRightAlignedField();
  JTextField scaleField=createRightAlignedField();
  
  /**
   * Created with an Enter-key listener and set up as an integer field in initListeners.
   */
  JFormattedTextField qualityField =createQualityField();

  JTextField sizeField=createRightAlignedField();

  JLabel sizeLabel=new JLabel();

  /**
   * checkValid resets the label to this same text on success.
   */
  JLabel errorLabel=new JLabel("\n\n");
  
  JComboBox sizeSelect=new JComboBox();

  /**
   * Copy of the flag given to build; quality is validated only when it and notEPS are both true.
   */
  boolean internalQuality=false;

  LDColor highlight=LDColor.HIGHLIGHT;
  LDColor defaultColor=LDColor.NORMAL;

  
  JTextField createRightAlignedField(){
    JTextField tf = new JTextField();
    tf.setHorizontalAlignment( JTextField.RIGHT );
    TextComponentUtil.installUndoSupport(tf);
    return tf;
  }

  JFormattedTextField createQualityField(){
    JFormattedTextField formattedTextField = new JFormattedTextField();
    formattedTextField.setHorizontalAlignment( JFormattedTextField.RIGHT );
    TextComponentUtil.bindEnterCommit(formattedTextField);
    formattedTextField.addActionListener(new EnterKeyListener(this));
    return formattedTextField;
  }
  
  public ImageSizeDialog(Frame parent){
    super(parent,Translator.tr2("CUBI-0976"));
    // Runs after the field initializers, so every component it wires up already exists.
    initListeners();
  }


  
  
  
  /**
   * リスナーを追加する
   * （コンポーネントの生成後に呼ぶこと）
   */
  private void initListeners() {
    // Per the bounds passed, quality starts at 95 and stays within 0 to 100.
    TextComponentUtil.setIntegerField(qualityField, 95, 0, 100);//初期値95
    ComponentSetup.bindTextComponent("jp.lanlanex.model3Dp.app.ui.saveImage.SaveImageSettingDialog", "TF_QUALITY", qualityField, "100");
    sizeSelect.addActionListener(new ComboSelectionListener(this));

    widthField.getDocument().addDocumentListener(new WidthFieldListener(this));
    heightField.getDocument().addDocumentListener(new HeightFieldListener(this));
    scaleField.getDocument().addDocumentListener(new ScaleFieldListener(this));
    sizeField.getDocument().addDocumentListener(new MemoryFieldListener(this));

    // The panel is attached once; build clears and refills it, so build can run again.
    setContent(settingsPanel);
  }

  /**
   * 表示要素を作り直す
   */
  public void build(boolean qualitySupported){
    internalQuality=qualitySupported;

    // Clearing first keeps a repeated build from adding each component twice.
    settingsPanel.removeAll();
    settingsPanel.setLayout(new GridFlowLayout(0,5));

    FormLayout formLayout;
    JPanel sizePanel;
    
    //出力画像サイズ
    formLayout=new FormLayout(400,0);
    sizePanel=new JPanel(formLayout);
    sizePanel.setBorder(new TitledBorder(Translator.tr2("CUBI-0977")));

    formLayout.setColumns("10,[80px],10, [60px],3,[14px] ,5, [80px]");
    sizePanel.add(new JLabel(Translator.tr2("CUBI-0978"),JLabel.RIGHT));
    sizePanel.add(scaleField); //%
    sizePanel.add(new JLabel("%"));
    sizePanel.add(sizeSelect);

    formLayout.setRowGap(30);
    String rowSpec = "10,[80px],10, [50px],[20px],[50px] , 100 100%";
    formLayout.setColumns(rowSpec);
    sizePanel.add(new JLabel(Translator.tr2("CUBI-0273"),JLabel.RIGHT));
    sizePanel.add(widthField); //数値、ピクセル
    sizePanel.add(new JLabel(Translator.tr2("CUBI-0274"),JLabel.CENTER));
    sizePanel.add(heightField); //数値、ピクセル
    formLayout.nextRow();

    formLayout.setColumns("90,[100%]");
    sizePanel.add(sizeLabel); //（解像度説明）
    formLayout.nextRow();

    //メモリサイズ
    formLayout.setRowGap(30);
    formLayout.setColumns(rowSpec);
    sizePanel.add(new JLabel(Translator.tr2("CUBI-0980"),JLabel.RIGHT));
    sizePanel.add(sizeField); //数値、MB
    sizePanel.add(new JLabel("MB"));
    formLayout.nextRow();

    formLayout.setColumns("30,[100%]");
    // The 200 here matches the MB ceiling used by fitsMemoryLimit, the largest preset and
    // checkValid.
    sizePanel.add(new JLabel(Translator.tr2("CUBI-0981")+200+Translator.tr2("CUBI-0982")));

    settingsPanel.add(sizePanel);

    
    // 圧縮レベル設定
    if(notEPS && qualitySupported){
      formLayout = new FormLayout(400, 1);
      JPanel lqPanel = new JPanel(formLayout);
      lqPanel.setBorder(new TitledBorder(Translator.tr2("CUBI-0983")));

      formLayout.setColumns("10,[80px],10, [60px],3,[40px] , 100 100%");
      lqPanel.add(new JLabel(Translator.tr2("CUBI-0984"),JLabel.RIGHT));
      lqPanel.add(qualityField);

      formLayout.setColumns("90,[100%]");
      lqPanel.add(new JLabel(Translator.tr2("CUBI-0985")));

      lqPanel.setEnabled(false);
      settingsPanel.add(lqPanel);
    }

    //注意表示
    errorLabel.setForeground(Color.RED);
    settingsPanel.add(errorLabel);
  }

  /**
   * モデルサイズと解像度のセット
   * @param modelWidth モデルの幅
   * @param modelHeight モデルの高さ
   * @param scale モデルへのスケール倍率
   */
  public void setImageSize(int modelWidth, int modelHeight, double scale){
    // The field writes below fire document events; with the flag set, every listener returns at
    // once.
    this.updating=true;  //変更ハンドラをオフにする

    this.scale = scale;  //スケールを更新

    //幅と高さを更新
    this.imageWidth=modelWidth;
    this.imageHeight=modelHeight;
    this.w = (int) ((double)this.imageWidth*scale);
    this.h = (int) ((double)this.imageHeight*scale);
    // Estimate at 4 bytes per pixel: a 1000 x 800 source at scale 1 gives 4,000,000 / 1,048,576 ≈
    // 3.81 MB.
    size = 4.0*w*h / (1024*1024);

    this.widthField.setText(""+this.w);
    this.heightField.setText(""+this.h);
    refreshScaleField();
    this.sizeField.setText(""+PathTemplate.formatNumber(size,2));
    this.sizeLabel.setText(Translator.tr2("CUBI-0986")+imageWidth+ Translator.tr2("CUBI-0987")+imageHeight+" ]");

    // Cleared before the presets are rebuilt, so action events from the combo box below are not
    // suppressed and reach ComboSelectionListener.
    this.updating=false;

    // 10, 25, 50 and 100 percent are offered for every source size.
    ArrayList v = new ArrayList();
    v.add(new SizeItem(this,10));
    v.add(new SizeItem(this,25));
    v.add(new SizeItem(this,50));
    v.add(new SizeItem(this,100));
    {
      double m=1.5;
      // 150% is offered only if it stays under 200 MB.
      if(fitsMemoryLimit(m)){
        v.add(new SizeItem(this, (int) (m * 100)));
      }
    }
    {
      double m=2.0;
      // Doubles from 200% while each step fits: for 1000 x 800, 200% needs ≈12.2 MB, 400% ≈48.8
      // MB, 800% ≈195.3 MB, and 1600% (≈781 MB) stops the loop.
      while(fitsMemoryLimit(m)){
        v.add(new SizeItem(this, (int) (m * 100)));
        m *= 2;
      }
    }
    {
      // Last entry is the largest percent under the ceiling: for 1000 x 800, 209,715,200 /
      // 3,200,000 is 65 in integer division, its square root ≈8.06, giving 806%. Sources already
      // over the limit still get 100%.
      int maxSize = 200 * 1024 * 1024;
      int sizePerScale2 = 4 * modelWidth * modelHeight;
      double maxScale = Math.sqrt(maxSize / sizePerScale2);
      if(maxScale < 1){
        maxScale = 1;
      }
      int maxInt = (int) (maxScale * 100);
      v.add(new SizeItem(this, maxInt, maxInt+Translator.tr2("CUBI-0988")));
    }

    sizeSelect.setModel(new DefaultComboBoxModel(v.toArray()));
    sizeSelect.revalidate();
    // Matches a preset by percent through SizeItem.equals; a percent without a preset, such as
    // 137, is not found in the list.
    sizeSelect.setSelectedItem(new SizeItem(this,(int)(scale*100)));
  }
  
  /**
   * True when the source scaled by m, each side truncated to int, needs under 200 MB at 4 bytes
   * per pixel; exactly 200 MB counts as too large.
   */
  private boolean fitsMemoryLimit(double m) {
    int modelWidth = (int) (imageWidth * m);
    int modelHeight = (int) (imageHeight * m);
    double size2 = 4.0 * modelWidth * modelHeight / (1024*1024);
    if(size2 < 200.0){
      return true;
    }else{
      return false;
    }
  }

  public int getOutputWidth() {
    return w;
  }

  public int getOutputHeight() {
    return h;
  }

  /**
   * 圧縮数値
   */
  public int getQuality(){
    // Clamps to 0–100 and falls back to 95 when the text isn't an integer: 120 gives 100, an empty
    // field gives 95.
    int value;
    try{
      value=Integer.parseInt(this.qualityField.getText());
      if(value<0){
        return 0;
      }else if(value>100){
        return 100;
      }else{
        return value;
      }
    }catch(NumberFormatException ex){
      return 95;
    }
  }

  public void setWidth(int width) {
    // Scale comes from the typed width and height is truncated from it: width 500 on a 1000 x 800
    // source gives scale 0.5 and height 400. widthField, the field being edited, is not rewritten.
    updating=true;
    scale =(double)width / imageWidth ;
    w=width;
    h=(int) (imageHeight*scale);
    size = 4.0*w*h /(1024*1024);
    refreshScaleField();
    heightField.setText(h+"");
    sizeField.setText(PathTemplate.formatNumber(size,2)+"");
    updating=false;
  }

  public void setHeight(int height) {
    // Mirror of setWidth driven by height; heightField is left as typed.
    updating=true;
    scale =(double)height / imageHeight ;
    w=(int) (imageWidth*scale);
    h=height;
    size = 4.0*w*h /(1024*1024);
    refreshScaleField();
    widthField.setText(w+"");
    sizeField.setText(PathTemplate.formatNumber(size,2)+"");
    updating=false;
  }

  public void setScale(double s) {
    // scaleField is not rewritten here because it is the field being edited.
    updating=true;
    scale =s;
    w=(int) (imageWidth*scale);
    h=(int) (imageHeight*scale);
    size = 4.0*w*h /(1024*1024);
    widthField.setText(w+"");
    heightField.setText(h+"");
    sizeField.setText(PathTemplate.formatNumber(size,2)+"");
    updating=false;
  }

  public double getScale(){
    return scale;
  }

  public void applyScale(double s){
    //幅や高さを設定
    this.updating=true;

    this.scale=s;

    //幅、高さを更新
    this.w= (int) (imageWidth*s);
    this.h= (int) (imageHeight*s);
    size = 4.0*w*h /(1024*1024);
    refreshScaleField();
    widthField.setText(w+"");
    heightField.setText(h+"");
    sizeField.setText(PathTemplate.formatNumber(size,2)+"");
    this.updating=false;
  }
  
  public void setSize(double value) {
    updating=true;
    size=value;
    
    // Inverts the memory estimate: for a 1000 x 800 source, 12.21 MB gives sqrt(12.21 * 1,048,576
    // / 3,200,000) ≈ 2.0, so 2000 x 1600. size keeps the typed value instead of being recomputed
    // from the truncated w and h.
    scale = Math.sqrt((value * 1024 * 1024) / (4 * imageWidth * imageHeight));
    //幅、高さを更新
    this.w= (int) (imageWidth*scale);
    this.h= (int) (imageHeight*scale);
    
    
    refreshScaleField();
    widthField.setText(w+"");
    heightField.setText(h+"");
    updating=false;
  }

  private void refreshScaleField() {
    // Truncates to a whole percent: scale 0.666 shows 66.
    int percent = (int) (scale * 100);
    scaleField.setText(percent+"");
  }

  /**
   * 値の正当性を検証します
   * @param alertOnFailure trueに設定された場合は、値が不正な場合にダイアログを表示します
   * @return　値が正しい場合はtrue
   */
  @Override
  protected boolean checkValid(boolean alertOnFailure) {
    //推定メモリ使用量が0以下または上限を超えていないかチェック（オーバーフローチェック）
    if (size <= 0 || size > 200) {
      // First failing check wins; this memory check shows only an alert and leaves errorLabel
      // unchanged.
      if (alertOnFailure) {
        JOptionPane.showMessageDialog(this, Translator.tr2("CUBI-0989"));
      }
      return false;
    }

    // The pixel cap applies only while an edition is active, and it writes both the alert and
    // errorLabel.
    if(CubismApp.documents.isEditionActive()){ //ピクセル数チェック
      if((w*h) > ReleaseNotes.maxPixelCount){
        if(alertOnFailure)
          JOptionPane.showMessageDialog(GuiUtils.getActiveWindow(), getErrorMessage());
        errorLabel.setText(getErrorMessage());
        return false;
      }
    }

    // Reached mainly through setSize: a tiny typed MB value keeps size above 0 while w or h
    // truncate to 0.
    if (w < 1 || h < 1) {
      if (alertOnFailure) {
        JOptionPane.showMessageDialog(this, Translator.tr2("CUBI-0990"));
      }
      errorLabel.setText(Translator.tr2("CUBI-0990"));
      return false;
    }

    // Unlike getQuality, out-of-range or non-integer text fails here instead of being clamped or
    // defaulted.
    if(internalQuality && notEPS) {
      boolean invalid = false;
      try {
        int value = Integer.parseInt(this.qualityField.getText());
        if(value < 0 || 100 < value) {
          invalid = true;
        }
      } catch (NumberFormatException ex) {
        invalid = true;
      }

      if(invalid) {
        if(alertOnFailure) {
          JOptionPane.showMessageDialog(this, Translator.tr2("CUBI-0991"));
        }
        return false;
      }
    }

    errorLabel.setText("\n\n");
    return true;
  }

  public String getErrorMessage(){
    // Shared by the pixel-cap alert and errorLabel.
    return Translator.tr2("CUBI-1472")+ ReleaseNotes.defaultPreviewSize +Translator.tr2("CUBI-1471");
  }

  /**
   * サイズ固定フラグをセットします
   */
  public void setFixedSize(boolean bsize){
    this.fixedSize = bsize;
  }
  
  
}
