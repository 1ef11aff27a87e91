package jp.lanlanex.ui.errors;

/**
 * 値の取得を約束
 *
 */
public interface DeepCopyable
{
  /**
   * オブジェクト参照を返却する
   */
  public Object getValue() throws CloneException;
}
