/*
 * Holds a map key either through a SoftReference or directly, and makes equals, hashCode and
 * toString act on that key; a cleared soft key hashes to 0, prints empty and equals nothing.
 */
package jp.lanlanex.framework.map;

import java.lang.ref.SoftReference;

class KeyHolder {
  SoftReference softRef;
  Object        strongRef;
  boolean       soft;

  public KeyHolder(Object key, boolean soft) {
    this.soft = soft;
    if (soft) {
      softRef = new SoftReference(key);
    }
    else {
      strongRef = key;
    }
  }

  private Object resolve() {
    return soft ? softRef.get(): strongRef;
  }
  @Override
  public boolean equals(Object cmp) {
    Object o = resolve();
    if (o == null) {
      return false;
    }
    else {
      // Unwraps a KeyHolder argument so that two holders compare by their keys.
      return (cmp instanceof KeyHolder)?
        ( o.equals(((KeyHolder)cmp).resolve())) :
        ( o.equals(cmp) );
    }
  }
  @Override
  public int hashCode() {
    Object o = resolve();
    return (o == null)? 0 : o.hashCode();
  }
  @Override
  public String toString() {
    Object o = resolve();
    return (o == null)? "" : o.toString();
  }
}
