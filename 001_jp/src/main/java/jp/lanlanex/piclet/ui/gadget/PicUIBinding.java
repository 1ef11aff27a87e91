/*
 * Value store that gadgets access by parameter ID; writers call notifyChanged after each setValue.
 */
package jp.lanlanex.piclet.ui.gadget;

import jp.lanlanex.framework.ID;

public interface PicUIBinding {
	public Object getValue(ID.Param id);
	public void setValue(ID.Param id, Object value);
	public void notifyChanged(boolean updateModel);
}
