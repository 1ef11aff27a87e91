/*
 * Maps keys to values, wrapping each key in a CacheKey (soft or strong by the constructor flag)
 * and every value in a SoftValue, so the collector can reclaim values.
 */
package jp.lanlanex.framework.cache;

import java.util.HashMap;

/**
 * 
 * キーのequalsの結果を見てキャッシュします。　
 * @see CacheKey#equals(Object)
 */
public class CacheMap {
	HashMap entries;
	boolean soft;
	public CacheMap(boolean softReference){
		entries=new HashMap();
		this.soft=softReference;
	}
	public void put(Object key,Object value){
		entries.put(new CacheKey(key,soft),new SoftValue(value));
	}
	public Object get(Object key){
		CacheKey keyRef=new CacheKey(key,soft);
		SoftValue valueRef=(SoftValue)entries.get(keyRef);
		if(valueRef==null) return null;
		Object value=valueRef.getValue();
		// The value was collected, so the stale entry is dropped and a miss is reported.
		if(value==null){
			entries.remove(keyRef);
			return null;
		}
		return value;
	}
}
