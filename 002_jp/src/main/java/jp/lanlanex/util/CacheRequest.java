/*
 * Names a cached type, tests candidates for reuse, and creates new ones.
 */
package jp.lanlanex.util;

abstract class CacheRequest {
  public CacheRequest( final Class clazz ) {
    this.type = clazz;
  }

  Class type;

  public abstract boolean accepts( Object w );

  public abstract Object create();

}
