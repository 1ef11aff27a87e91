package jp.lanlanex.ui.errors;

/**
 * 値の設定・取得を約束
 *
 */
public interface Duplicable
{
  /**
   * オブジェクト参照を返却する
   */
  public Object getValue() throws CloneException;
  
  /**
   * オブジェクト参照を設定する
   */
  public void setValue(Object object) throws CloneException;
}
