/*
 * Base for cache factories: type names the kind, measure scores a candidate, create builds one.
 */
package jp.lanlanex.util;

abstract class CacheFactory {

	Class type;

	public CacheFactory(Class type) {
		this.type = type;
	}

	public abstract int measure(Object o);

	public abstract Object create();
}
