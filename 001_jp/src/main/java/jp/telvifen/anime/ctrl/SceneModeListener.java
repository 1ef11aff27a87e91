package jp.telvifen.anime.ctrl;

import jp.lanlanex.movie.scene.MvScene;
import jp.lanlanex.ui.errors.EditChangeEvent;
import jp.lanlanex.ui.errors.EditChangeListener;

/**
 * Passes edit changes on to the scene as a scene change.
 */
class SceneModeListener implements EditChangeListener {
    final AnimeOutputCtrl owner;

    /**
     * Target scene
     */
    private final MvScene scene;

    SceneModeListener(final AnimeOutputCtrl animeOutputCtrl, final MvScene scene) {
        this.owner = animeOutputCtrl;
        this.scene = scene;
    }

    @Override
    public void stateChanged(final EditChangeEvent editChangeEvent) {
        // The listener's scene is both the receiver and the argument. The owner is passed as the
        // event source.
        scene.fireSceneChanged(this.owner, this.scene, 4, false);
    }
}
