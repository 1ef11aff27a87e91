/*
 * Keeps values through soft references in a HashMap keyed by KeyHolder wrappers, which are soft or
 * strong as chosen by softKeys at construction. Each get wraps the key in a new KeyHolder, and
 * that holder finds the stored one through KeyHolder's equals and hashCode.
 */
package jp.lanlanex.framework.map;

import java.lang.ref.Reference;
import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * 値がsoftRefで保持されるMap。
 * valueオブジェクトがGCにより回収された場合は
 * 次のgetで当該エントリが消える
 */
public class SoftValueMap {

  HashMap entries = new HashMap();
  boolean softKeys;

  public void  put(Object key, Object value) {
    entries.put(new KeyHolder(key, softKeys), new SoftValue(value));
  }

  public Object  get(Object key) {
    KeyHolder keyHolder = new KeyHolder(key, softKeys);
    SoftValue value = (SoftValue)entries.get(keyHolder);
    if (value == null) {
      return null;
    }
    Object answer = value.resolve();
    if (answer == null) {
      // The lookup holder equals the stored one, so it removes that entry; the caller cannot tell
      // a collected value from a missing key.
      entries.remove(keyHolder);
      return null;
    }
    else {
      return answer;
    }
  }

  ////////////////////////////////////////////////////////////////////////////
  //// inner class
  ////////////////////////////////////////////////////////////////////////////
  private static final class SoftValue {
    Reference softRef;
    SoftValue(Object value) {
      softRef = new SoftReference(value);
    }
    Object resolve() {
      return softRef.get();
    }
  }

  public SoftValueMap(boolean softKeys) {
    this.softKeys = softKeys;
  }
}
