/*
 * Passes each value change from the second slider to PopupPanel.applySlider, together with the
 * second slider and secondItem. The first boolean is used as the adjusting flag and the second is
 * ignored.
 */
package jp.telvifen.cubism.ui.rangeViewer;

import jp.telvifen.cubism.selector.ParamSelector;
import jp.lanlanex.ui.slidable.SlidableEvent;
import jp.lanlanex.ui.slidable.SlidableListener;

class SecondSliderListener implements SlidableListener {
    final PopupPanel owner;
    private final ParamSelector selector;

    SecondSliderListener(PopupPanel popupPanel, ParamSelector selector) {
        this.owner = popupPanel;
        this.selector = selector;
    }

    @Override
    public void valueChanged(SlidableEvent event, Object obj, boolean z, boolean z2) {
        this.owner.applySlider(this.selector, obj, z, this.owner.secondSlider, this.owner.secondItem);
    }

}
