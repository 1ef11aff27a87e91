package jp.lanlanex.ui.undo;

/**
 * 値の設定・取得を約束
 *
 */
public interface ValueAccessor
{
  /**
   * オブジェクト参照を返却する
   */
  public Object getValue() throws UndoStateException;
  
  /**
   * オブジェクト参照を設定する
   */
  public void setValue(Object object) throws UndoStateException;
}
