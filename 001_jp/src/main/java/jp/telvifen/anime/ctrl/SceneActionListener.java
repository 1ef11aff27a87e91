/*
 * On each edit state change, fires a scene change on the scene given at construction, with this
 * listener as source, code 4 and flag false.
 */
package jp.telvifen.anime.ctrl;

import jp.lanlanex.movie.scene.MvScene;
import jp.lanlanex.ui.errors.EditChangeEvent;
import jp.lanlanex.ui.errors.EditChangeListener;

/**
 *   Scene イベントリスナー
 */
class SceneActionListener implements EditChangeListener {
    final AnimeController importer;
    private final MvScene controllerScene;
    
    SceneActionListener(AnimeController importer, MvScene scene){
        this.importer = importer;
        controllerScene = scene;
    }
    
    @Override
    public void stateChanged(EditChangeEvent e){
        controllerScene.fireSceneChanged(this, controllerScene, 4, false);
    }
}
