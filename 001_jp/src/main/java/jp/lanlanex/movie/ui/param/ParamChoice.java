/*
 * Pairs a display label with a Param. Equality uses only the Param, so a choice equals another
 * choice, or a bare Param, with an equal param whatever the label. NONE uses "---" as both its
 * label and its param, and isSet compares against that param.
 */
package jp.lanlanex.movie.ui.param;

import jp.lanlanex.framework.ID.Param;

/**
 * パラメータ表示領域で選択する単一のパラメータ
 */
public class ParamChoice {
  /** ’指定なし’を示す定数 */
  public static final ParamChoice NONE = new ParamChoice("---", new Param("---"));
  
  /** 表示文字列 */
  String  label;
  /** 実パラメータ */
  Param   param;

  /**
   * コンストラクタ
   * @param label
   * @param param
   */
  public ParamChoice(String label, Param param) {
    this.label = label;
    this.param = param;
  }

  /** 
   * 同じパラメータを指すかどうかを返す
   * @see java.lang.Object#equals(java.lang.Object)
   */
  @Override
  public boolean equals(Object item) {
    if (item instanceof Param) {
      return param.equals((Param)item);
    } 
    if (item instanceof ParamChoice) {
      return param.equals(((ParamChoice)item).param);
    } 
    return false;
  }

  /**
   * @see java.lang.Object#toString()
   * 表示文字列を返す
   */
  @Override
  public String toString() {
    return label;
  }

  /** 対応するパラメータを返す */
  public Param getParam() {
    return param;
  }
  
  /** 選択(=NONEではない)かどうかを返す */
  public boolean isSet() {
    // The test compares params, not identity, so any choice whose Param equals new Param("---")
    // also counts as unset.
    return !NONE.param.equals(param);
  }
}
