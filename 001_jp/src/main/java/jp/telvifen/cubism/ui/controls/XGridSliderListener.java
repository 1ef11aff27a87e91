/*
 * Lets the owner's xGrid adjust itself to the slider value and flag, then commits the grid so the
 * new x span takes effect.
 */
package jp.telvifen.cubism.ui.controls;

import jp.lanlanex.ui.slidable.SlidableListener;
import jp.lanlanex.ui.slidable.SlidableEvent;

class XGridSliderListener implements SlidableListener
{
    final PropertyPanel owner;
    XGridSliderListener(PropertyPanel o) {super(); this.owner=o;}
    @Override
    public void valueChanged(SlidableEvent src, Object val, boolean e, boolean b) 
    { this.owner.xGrid.adjust(val, e); this.owner.commitGrid(); };
}
