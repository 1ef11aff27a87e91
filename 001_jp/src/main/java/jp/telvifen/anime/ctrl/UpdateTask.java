package jp.telvifen.anime.ctrl;

/**
 * Runnable that only calls the application cleaner of the importer's app.
 */
class UpdateTask implements Runnable {
    final TrackImporter importer;

    UpdateTask(TrackImporter importer){
        this.importer = importer;
    }

    public void run(){
		importer.app.getCleaner().clean();
    }
}
