/*
 * Listener on the eye-blink compound edit: on each state change it reports the model track as
 * changed, with the EffectController as source and flag false, then runs the app cleaner's
 * cleanAll.
 */
package jp.telvifen.anime.ctrl;

import jp.lanlanex.movie.track.MvTrack_Live2DModel;
import jp.lanlanex.ui.errors.EditChangeEvent;
import jp.lanlanex.ui.errors.EditChangeListener;

class EyeBlinkEndListener implements EditChangeListener {
    final EyeBlinkTask owner;
    private final MvTrack_Live2DModel mt;
    
    EyeBlinkEndListener(EyeBlinkTask owner, MvTrack_Live2DModel mt){
        this.owner = owner;
        this.mt = mt;
    }
    
    @Override
    public void stateChanged(EditChangeEvent e){
        //  注：変更はあったことにする
        mt.getScene().fireTrackChanged(owner.owner, mt, 1, false);
        owner.owner.app.getCleaner().cleanAll();
    }
}
