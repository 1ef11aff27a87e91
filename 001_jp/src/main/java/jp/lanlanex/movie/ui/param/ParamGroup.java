/*
 * A named preset made of a start and an end choice, shown as an unfocusable toggle button that
 * carries the label. ParamPanel stores the group on its button, and ButtonClickListener reads it
 * back to set both combos together.
 */
package jp.lanlanex.movie.ui.param;

import jp.lanlanex.ui.button.SimpleToggleButton;
import jp.lanlanex.util.GuiUtils;

/**
 * 組み合わせ設定済みのパラメータペア
 */
public class ParamGroup {
  /** 起点パラメータ */
  ParamChoice     startChoice;
  /** 終点パラメータ */
  ParamChoice     endChoice;
  /** グループのラベル */
  SimpleToggleButton    label;

  public ParamChoice getStartChoice() {
    return startChoice;
  }

  public ParamChoice getEndChoice() {
    return endChoice;
  }

  /**
   * コンストラクタ
   * @param label
   * @param start
   * @param end
   */
  public ParamGroup(String label, ParamChoice start, ParamChoice end) {
    this.label = new SimpleToggleButton(label);
    GuiUtils.makeComponentUnfocusable(this.label);
    this.startChoice = start;
    this.endChoice = end;
  }

  /**
   * @return ラベル(ボタン)を返す
   */
  SimpleToggleButton getLabel() {
    return label;
  }
  
  
}
