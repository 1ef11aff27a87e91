/*
 * Keeps the slider within 10 to 1000. While adjusting, the incoming value is added to the current
 * value as a delta; otherwise it replaces the current value.
 */
package jp.telvifen.anime;

import jp.lanlanex.ui.drag.IntSlider;
import jp.lanlanex.ui.slidable.SlidableListener;
import jp.lanlanex.ui.slidable.SlidableEvent;
import jp.lanlanex.util.MathUtil;

class SpinnerValueListener implements SlidableListener {
    final AnimeAppFrame frame;
    private final IntSlider spinnerModel;

    SpinnerValueListener(AnimeAppFrame frame, IntSlider spinnerModel) {
        this.frame = frame;
        this.spinnerModel = spinnerModel;
    }

    @Override
    public void valueChanged(SlidableEvent source, Object value, boolean isAdjusting, boolean isDelayedNotify) {
        // If the current value is 995 and the delta is 20 while adjusting, 1015 is clamped to
        // 1000. A non-adjusting value of 3 becomes 10. The value must be an Integer, or the cast
        // throws.
        int i = ((Integer)value).intValue();
        if(isAdjusting){
            i += spinnerModel.getValue();
        }
        spinnerModel.setValue(MathUtil.clamp(i,10,1000));
    }
}
