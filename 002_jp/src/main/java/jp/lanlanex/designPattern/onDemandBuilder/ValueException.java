package jp.lanlanex.designPattern.onDemandBuilder;

/**
 * input として動的に決まる値に対して範囲 , 条件 の指定などがしたい場合、 例えば、 パラメータ値が -1.0 から 1.0
 * までとか、 値の制限がある場合などに 生成時にチェックをかける。
 * この時に、 値を除外された（有効でない）ものとするため、
 * その値をこの Exception で上位にわたす。
 * 
 */
public class ValueException extends Exception {

  private static final long serialVersionUID = -2707883005237346211L;

  /**
   * resolve adds these values to the builder's excluded list, then drops any required ids equal to
   * them.
   */
  public ValueException(Object value) {
    super();
    this.values = new Object[] { value };
  }

  Object[] values;

  public Object[] getValues() {
    return values;
  };
}
