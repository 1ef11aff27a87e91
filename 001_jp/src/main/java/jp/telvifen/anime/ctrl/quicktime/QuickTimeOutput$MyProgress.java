package jp.telvifen.anime.ctrl.quicktime;

import jp.lanlanex.framework.Storable;
import jp.lanlanex.framework.progress.ProgressHandler;

import quicktime.std.movies.Movie;
import quicktime.std.movies.MovieProgress;

/**
 * Passes QuickTime conversion progress to the app's progress handler.
 */
class QuickTimeOutput$MyProgress implements Storable, MovieProgress{
	ProgressHandler listener;
	
	public QuickTimeOutput$MyProgress(ProgressHandler listener){
		this.listener = listener;
	}

	/**
	 * percentDone is taken as a fraction, so 0.42 is reported as 42 on the 0 to 100 scale.
	 */
	public int execute(Movie m, int message, int whatOperation, float percentDone) {
		try {
			listener.setProgress((int)(percentDone*100));
		} catch ( Throwable t ){
			t.printStackTrace();
		}			
		return 0;
	}
	
}
