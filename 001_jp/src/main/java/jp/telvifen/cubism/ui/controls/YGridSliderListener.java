/*
 * Lets the owner's yGrid adjust itself to the slider value and flag, then commits the grid so the
 * new y span takes effect.
 */
package jp.telvifen.cubism.ui.controls;

import jp.lanlanex.ui.slidable.SlidableListener;
import jp.lanlanex.ui.slidable.SlidableEvent;

class YGridSliderListener implements SlidableListener
{
    final PropertyPanel owner;
    YGridSliderListener(PropertyPanel o) {super(); this.owner=o;}
    @Override
    public void valueChanged(SlidableEvent src, Object val, boolean e, boolean b) 
    { this.owner.yGrid.adjust(val, e); this.owner.commitGrid(); };
}
