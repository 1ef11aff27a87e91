/*
 * Holds a cache value only through a SoftReference, so getValue returns null once it is cleared.
 */
package jp.lanlanex.framework.cache;

import java.lang.ref.Reference;
import java.lang.ref.SoftReference;

class SoftValue{ //実行中にGCが動く可能性あり
	Reference ref;

	public SoftValue(Object value){
		this.ref=new SoftReference(value);
	}
	public Object getValue(){
		return ref.get();
	}
	
	

}
