/*
 * Mutable defaults for creating draw data. It holds the base data, draw data and part ids plus the
 * numbers DrawDataSetup copies onto a new fill and its shape. applyModel picks a part from a model
 * and resets some values, and the others keep whatever was last set.
 */
package jp.telvifen.cubism.ui.drawsetup;

import a.Translator;
import jp.lanlanex.model3Dp.IDa;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.parts.PartsData;

public class DrawSettings {
  /**
   * Localized strings exposed as public statics; nothing in this class reads them.
   */
  public static String firstKey = Translator.tr2("CUBI-0746");
  public static String secondKey = Translator.tr2("CUBI-0747");

  Model model;

  //基本
  IDa.BaseData baseData = IDa.BaseData.BASE_DATA;
  IDa.DrawData drawData = new IDa.DrawData("D.001");
  IDa.PartsData partsData;

  float scaleX = 1, scaleY = 1;
  float offsetX = 0;
  boolean enabled = true;

  /**
   * DrawDataSetup uses the rows as draw order and the columns as stroke draw order.
   */
  int gridColumns = 500;
  int gridRows = 500;

  float transScale = 1;
  float strength = 4;

  int bezierCols = 1;
  int bezierRows = 1;

  float unusedScale = 1;
  float unusedRatio = 1;
  int sampleCount = 10;

  public void applyModel(Model src) {
    model = src;


    //パーツを選ぶ
    PartsData[] partAry = src.getPartsDataArray();
    // Takes the first part, or null when the model's parts array is null or empty; partsData
    // follows it.
    PartsData target = partAry != null && partAry.length > 0 ? partAry[0] : null;

    partsData = target != null ? target.getPartsData() : null;

    //ユーザ設定
    baseData = IDa.BaseData.BASE_DATA;
    // Resets only the base data, offset, both scales and the grid counts; transScale, strength,
    // the bezier counts and enabled keep their values.
    offsetX = 0;

    scaleX = 1;
    scaleY = 1;

    gridRows = 500;
    gridColumns = 500;
  }



  public IDa.BaseData getBaseData() {
    return baseData;
  }

  /**
   * Returns BASE_DATA whatever the baseData field holds.
   */
  public IDa.BaseData getDefaultBaseData() {
    getBaseData();
    return IDa.BaseData.BASE_DATA;
  }

  public void setBaseData(IDa.BaseData pIn_DataId) {
    baseData = pIn_DataId;
  }

  public IDa.PartsData getPartsData() {
    return partsData;
  }

  public void setPartsData(IDa.PartsData pIn_partsData) {
    partsData = pIn_partsData;
  }

 //スケール

  public float getScaleX() {
    return scaleX;
  }

  public void setScaleX(float pScaleX) {
    scaleX = pScaleX;
  }

  public float getScaleY() {
    return scaleY;
  }

  public void setScaleY(float pScaleY) {
    scaleY = pScaleY;
  }

  public float getTransScale() {
    return transScale;
  }

  public void setTransScale(float pAlpha) {
    transScale = pAlpha;
  }

  public boolean isEnabled() {
    return enabled;
  }


  public int getGridColumns() {
    return gridColumns;
  }

  public void setGridColumns(int pCols) {
    gridColumns = pCols;
  }

  public int getGridRows() {
    return gridRows;
  }

  public void setGridRows(int pRows) {
    gridRows = pRows;
  }



  //Offset

  public float getOffsetX() {
    return offsetX;
  }

  public void setOffsetX(float pOffset) {
    offsetX = pOffset;
  }


  //強度

  public float getStrength() {
    return strength;
  }

  public void setStrength(float pStrength) {
    strength = pStrength;
  }


  public int getBezierCols() {
    return bezierCols;
  }

  public void setBezierCols(int pBezierCols) {
    bezierCols = pBezierCols;
  }

  public int getBezierRows() {
    return bezierRows;
  }

  public void setBezierRows(int pBezierRows) {
    bezierRows = pBezierRows;
  }

}
