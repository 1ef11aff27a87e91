/*
 * Maps parameter IDs to display-name keys; registering an ID again replaces its key.
 */
package jp.lanlanex.framework;

import java.util.HashMap;

/**
 * パラメータの表示名を登録します。
 */
public class ParamNameRegistry {

	static HashMap names = new HashMap() ;
	
	public static void register(ID id, String nameKey){
		names.put(id, nameKey) ;
	}
}
