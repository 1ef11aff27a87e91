/*
 * Wraps one call of scene.handleChange with a given SceneRenderer so that the call can be run
 * later as a Runnable. The owner field is stored, but run does not use it.
 */
package jp.telvifen.anime.ctrl;

import jp.lanlanex.movie.scene.MvScene;
import jp.lanlanex.movie.scene.SceneRenderer;

class ScenePlayTask implements Runnable {
    final AnimeOutputCtrl owner;

    private final MvScene scene;
    private final SceneRenderer command;

    ScenePlayTask(AnimeOutputCtrl outputCtrl, MvScene scene, SceneRenderer command) {
        this.owner = outputCtrl;
        this.scene = scene;
        this.command = command;
    }

    @Override
    public void run() {
        scene.handleChange(command);
    }

}
