/*
 * Holds shared parse state: collected error messages, an id-to-object table for later references,
 * a running order counter and a scale that defaults to 1.
 */
package jp.lanlanex.design.svg;

import java.util.ArrayList;
import java.util.HashMap;

public class SvgContext {
	ArrayList errors = new ArrayList();
	HashMap definitions = new HashMap();
	
	public int counter = 0;
	
	float scale = 1;
	
	public float getScale() { return scale; }
	
	public void addError(String message) {
		errors.add(message);
	}
	
	public void define(String id, SvgObject o) {
		definitions.put(id, o);
	}
	
	public SvgObject lookup(String id) {
		return (SvgObject)definitions.get(id);
	}
}
