/*
 * Passes each slider change to CubismPaletteManager.setOffsetValues as an Integer, with fixed true
 * and false first and the event's two flags last; the owner's updating flag is not checked.
 */
package jp.telvifen.cubism.ui.controls;

import jp.telvifen.cubism.CubismPaletteManager;
import jp.lanlanex.ui.slidable.SlidableListener;
import jp.lanlanex.ui.slidable.SlidableEvent;

class OrderSliderListener implements SlidableListener
{
    final PropertyPanel owner;
    OrderSliderListener(PropertyPanel o) {super(); this.owner=o;}
    
	@Override
	public void valueChanged(SlidableEvent src, Object val, boolean e, boolean b)
	{
		CubismPaletteManager.setOffsetValues(true, false, ((Integer)val).intValue(), e, b);
	}
}
