/*
 * A bag of named attributes shared across resource loads, such as the search-directory list and
 * skip-all flag set in this package, plus the parent frame for their dialogs. Instances come only
 * from create, which leaves frame unset, so getFrame falls back to GuiUtils' default frame.
 */
package jp.lanlanex.movie.track.resource;

import java.awt.Frame;
import java.util.HashMap;

import jp.lanlanex.util.GuiUtils;

public class ResourceContext {

	Frame frame;	// ダイアログ表示親

	HashMap attributes=new HashMap();

	private ResourceContext(){
	}

	public Frame getFrame(){
		return frame!=null? frame : GuiUtils.getDefaultFrame();
	}

	public static ResourceContext create(){
		return new ResourceContext();
	}

	public Object get(String key){
		return attributes.get(key);
	}

	/**
	 * A stored null counts as absent, so def is returned then too.
	 */
	public Object getOrDefault(String key, Object def){
		Object obj= attributes.get(key);
		return obj==null ? def : obj;
	}

	public void put(String key,Object attr){
		attributes.put(key, attr);
	}
}
