/*
 * On each edit state change, fires a scene change on the current document's scene, which need not
 * be the stored one, passing the AnimeController as source, the stored scene, code -1 and flag
 * false.
 */
package jp.telvifen.anime.ctrl;

import jp.lanlanex.movie.scene.MvScene;
import jp.lanlanex.ui.errors.EditChangeEvent;
import jp.lanlanex.ui.errors.EditChangeListener;

/**
 *   Scene イベントリスナー
 */
class SceneToggleListener implements EditChangeListener {
    final AnimeController importer;
    private final MvScene controllerScene;
    SceneToggleListener(AnimeController importer, MvScene scene){
        this.importer = importer;
        controllerScene = scene;
    }
    
    @Override
    public void stateChanged(EditChangeEvent e){
        importer.app.getCurrentDoc2().getScene().fireSceneChanged(importer, controllerScene, -1, false);
    }
}
