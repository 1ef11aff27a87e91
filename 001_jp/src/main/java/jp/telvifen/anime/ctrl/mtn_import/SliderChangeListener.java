/*
 * Passes each slider change event to SliderField.onSliderChanged, so value and text follow the
 * slider.
 */
package jp.telvifen.anime.ctrl.mtn_import;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class SliderChangeListener implements ChangeListener{

    private final SliderField slider ;

    SliderChangeListener(SliderField slider) {
        this.slider = slider ;
    }
    @Override
    public void stateChanged(ChangeEvent e) {
        slider.onSliderChanged();
    }
}
