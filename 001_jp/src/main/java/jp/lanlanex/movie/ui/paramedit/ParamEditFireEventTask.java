/*
 * Runnable that applyEvent schedules after each edit; it fires the scene's track-changed event
 * with the last argument set to true.
 */
package jp.lanlanex.movie.ui.paramedit;

class ParamEditFireEventTask implements Runnable
{
    final ParamEditModel owner;
    ParamEditFireEventTask(ParamEditModel owner)
    {
        this.owner = owner;
    }
    @Override
    public void run()
    {
        owner.track.getScene().fireTrackChanged(owner.controller, owner.track, 1, true);
    }
}
