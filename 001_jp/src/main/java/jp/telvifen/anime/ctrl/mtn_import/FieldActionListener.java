/*
 * Passes an action event from the slider field's text box to SliderField.onTextChanged, which
 * parses the typed number.
 */
package jp.telvifen.anime.ctrl.mtn_import;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FieldActionListener implements ActionListener{

    final private SliderField slider ;
    FieldActionListener(SliderField slider) {
        this.slider = slider ;
    }
    @Override
    public void actionPerformed(ActionEvent e) {
        slider.onTextChanged();
    }
}
