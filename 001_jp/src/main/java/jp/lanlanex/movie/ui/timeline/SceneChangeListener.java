/*
 * Keeps the model in step with scene events. Data or structural changes reload the workspace
 * start, workspace end and duration from the movie info, and structural or order changes rebuild
 * the view. Every scene event ends by re-applying all tracks and repainting, while tracksChanged
 * refreshes only the listed tracks.
 */
package jp.lanlanex.movie.ui.timeline;

import jp.lanlanex.movie.scene.event.MvSceneEvent;
import jp.lanlanex.movie.scene.event.MvSceneListener;
import jp.lanlanex.movie.track.IMvTrack;

class SceneChangeListener implements MvSceneListener{
	final TimeLineModel model;

	SceneChangeListener(TimeLineModel model){
		this.model = model;
	}

	@Override
	public void sceneChanged(MvSceneEvent e, boolean undo) {
		if( e.isDataChange() || e.isStructural() ){
			model.setOffset(e.getScene().getMovieInfo().getWorkspaceStart());
			model.setSelectedFrame(e.getScene().getMovieInfo().getWorkspaceEnd(false));

			model.setDuration(e.getScene().getMovieInfo().getDuration());

		}
		if( e.isStructural() || e.isOrderChange() ){
			model.view.rebuild();
		}

		model.refreshAllTracks();	//Track の表示変更
		model.view.repaintPanel();
	}

	@Override
	public void tracksChanged(MvSceneEvent e, IMvTrack[] tracks, boolean undo) {
		model.view.repaintPanel();
		model.refreshTracks( tracks );
	}

}
