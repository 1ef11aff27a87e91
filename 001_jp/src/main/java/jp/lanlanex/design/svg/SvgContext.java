/*
 * Collects the state shared while one SVG document is parsed: warning messages, a table from id
 * attribute to parsed definition, a running element counter and a scale.
 */
package jp.lanlanex.design.svg;

import java.util.ArrayList;
import java.util.HashMap;

public class SvgContext {

	ArrayList/*<String>*/ messages = new ArrayList();

	HashMap/*<String, SvgDef>*/ defs = new HashMap();

	public int elementCount = 0;
	float scale = 1;

	/**
	 * @return scaleを戻します。
	 */
	public float getScale() {
		return scale;
	}

	public void addMessage(String msg) {
		messages.add(msg);
	}

	public void putDef(String id, SvgDef def) {
		defs.put(id, def);
	}

	public SvgDef getDef(String id) {
		return (SvgDef) defs.get(id);
	}
}
