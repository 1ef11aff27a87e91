/*
 * Refreshes the scene of a timeline model whenever an edit's state changes, with the model passed
 * as the change source.
 */
package jp.lanlanex.movie.ui.track.edit;

import jp.lanlanex.movie.ui.timeline.TimeLineModel;

class EffectUndoListener implements jp.lanlanex.ui.errors.EditChangeListener {
	private final TimeLineModel target;

	EffectUndoListener(TimeLineModel tgt){
		this.target = tgt;
	}

	@Override
	public void stateChanged(jp.lanlanex.ui.errors.EditChangeEvent e) {
		target.getScene().fireSceneChanged(target, target.getScene(), 1, false);
	}

}
