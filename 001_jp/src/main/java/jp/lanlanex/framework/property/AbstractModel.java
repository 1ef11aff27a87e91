/*
 * Base ListenerSource whose changeability is the package-private enabled flag, which is false
 * until set. Its listeners come from a list that getListeners copies into a new array on each
 * call, so listeners must be assigned first.
 */
package jp.lanlanex.framework.property;

import java.util.ArrayList;

import jp.lanlanex.value.event.ValueListener;

public abstract class AbstractModel implements ListenerSource {

  /** プロパティの値を変更可能にする条件 */
  boolean enabled;

  /* @see jp.lanlanex.framework.property.ListenerSource#isChangeable() */
  public boolean isChangeable() {
    return enabled;
  }

  ArrayList listeners;
  
  public AbstractModel() {
    super();
  }

  /* @see jp.lanlanex.framework.property.ListenerSource#getListeners() */
  public ValueListener[] getListeners() {
    return(ValueListener[])listeners.toArray(new ValueListener[listeners.size()]);
  }


}
