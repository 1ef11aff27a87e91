/*
 * Abstract editable that hands back the draw data it edits and accepts an opacity for it.
 */
package jp.lanlanex.model3Dp.parts.draw.data;

import jp.lanlanex.graphics.edit.AbstractEditable;

public abstract class DrawDataEditor extends AbstractEditable {


	abstract public IDrawData getDrawData();

	abstract public void setOpacity( double op );
}
