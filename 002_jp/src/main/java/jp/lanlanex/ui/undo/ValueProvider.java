package jp.lanlanex.ui.undo;

/**
 * 値の取得を約束
 *
 */
public interface ValueProvider
{
  /**
   * オブジェクト参照を返却する
   */
  public Object getValue() throws UndoStateException;
}
