/*
 * Runnable that runs cleanAll on the app cleaner reached through the given AnimeController.
 */
package jp.telvifen.anime.ctrl;

class UpdateTask implements Runnable {
    final AnimeController importer;

    UpdateTask(AnimeController importer){
        this.importer = importer;
    }

    public void run(){
		importer.app.getCleaner().cleanAll();
    }
}
