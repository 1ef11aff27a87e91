/*
 * Wraps a cache key, holding it either strongly or through a SoftReference. equals, hashCode and
 * toString act on the wrapped object, so a lookup wrapper matches a stored wrapper, or the raw
 * key, while the referent lives.
 */
package jp.lanlanex.framework.cache;

import java.lang.ref.SoftReference;

class CacheKey{
	SoftReference  ref;
	Object value;
	boolean soft;
	public CacheKey(Object value,boolean softReference){
		this.soft=softReference;
		if(softReference)
			this.ref=new SoftReference(value);
		else
			this.value=value;
	}

	private Object resolve(){
		return (soft)?ref.get(): value;
	}
	public boolean equals(Object obj){
		Object value0=resolve();
		// A collected or null referent never equals anything and hashes to 0.
		if(value0 == null) return false;
		if(obj instanceof CacheKey){
			return value0.equals(((CacheKey)obj).resolve());
		}else{
			return value0.equals(obj);
		}

	}
	
	public int hashCode() {
		Object value0=resolve();
		return (value0==null)? 0: value0.hashCode();
	}
	public String toString() {
		Object value0=resolve();
		return (value0==null)? "": value0.toString();	
	}
}
