/*
 * Tells the scene that the track changed whenever the undo compound it listens to changes state.
 * The controller is passed as the event source and the last argument is false, where the delayed
 * task passes true.
 */
package jp.lanlanex.movie.ui.paramedit;

import jp.lanlanex.ui.errors.EditChangeEvent;
import jp.lanlanex.ui.errors.EditChangeListener;

class ParamEditCommitListener implements EditChangeListener
{
    final ParamEditModel owner;
    ParamEditCommitListener(ParamEditModel owner)
    {
        this.owner = owner;
    }
	@Override
	public void stateChanged(EditChangeEvent event) 
	{
        owner.track.getScene().fireTrackChanged(owner.controller, owner.track, 1, false);
	}
}
