/*
 * Listener on the text lip-sync compound edit; whenever the edit reports a change it fires a track
 * change for the model, with the EffectController as source and flag false, and runs no cleanAll.
 */
package jp.telvifen.anime.ctrl;

import jp.lanlanex.movie.track.MvTrack_Live2DModel;
import jp.lanlanex.ui.errors.EditChangeEvent;
import jp.lanlanex.ui.errors.EditChangeListener;

class ModelEditListener implements EditChangeListener {
    final EffectController owner;
    private final MvTrack_Live2DModel mt;

    ModelEditListener(EffectController owner, MvTrack_Live2DModel mt){
        this.owner = owner;
        this.mt = mt;
    }

    @Override
    public void stateChanged(EditChangeEvent e){
        //  注：変更はあったことにする
        mt.getScene().fireTrackChanged(owner, mt, 1, false);
    }
}
