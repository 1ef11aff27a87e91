/*
 * Refreshes the scene of a timeline model on any edit state change, firing a scene change with the
 * model as source.
 */
package jp.lanlanex.movie.ui.track.edit;

import jp.lanlanex.movie.ui.timeline.TimeLineModel;

class EffectActionListener implements jp.lanlanex.ui.errors.EditChangeListener {
	private final TimeLineModel target;

	EffectActionListener(TimeLineModel tgt){
		this.target = tgt;
	}

	@Override
	public void stateChanged(jp.lanlanex.ui.errors.EditChangeEvent e) {
		target.getScene().fireSceneChanged(target, target.getScene(), 1, false);
	}
}
