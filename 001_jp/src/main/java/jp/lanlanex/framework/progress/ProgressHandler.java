package jp.lanlanex.framework.progress;

/**
 * 処理の経過を表示する為のインターフェイスです。
 */
public interface ProgressHandler {

  /**
   *
   * @param level 進捗状況の内訳の段階数、-1 で状態不明　
   * @param text ステータスの表示名
   * @param cancelable 中断可能な処理なら true
   */
  public void setStep(int level, String text, boolean cancelable);

  /**
   * setStep( ) より前の状態の復帰
   */
  public void reset();
  /**
   * 進捗度のセット 0 ～ numberOfStep の値
   * @param value　値
   */
  public void setProgress(int value) ;

  /**
   * 現在のステップの進捗を step 分進めます。
   * @param step int
   */
  public void advance(int step);
  /**
   *
   * 内訳の開始
   */
  public void beginSubtask(int steps);
  /**
   *
   * 内訳の終了
   */
  public void endSubtask();
  /**
   * 段階の不明を指定
   * @param indeterminate boolean
   */
  public void setIndeterminate(boolean indeterminate);
  /**
   * 処理内容を表示する文字列をセット　
   * @param message String
   */
  public void setMessage(String message);
  /**
   * キャンセルしたかどうかをチェックします。
   * @return boolean
   */
  public boolean isCanceled();
  /**
   * キャンセルされている場合には CancelExceptionを発生します。
   * @throws CancelException
   */
  public void checkCanceled()throws CancelException;


}
