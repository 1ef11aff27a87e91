/*
 * ParamEditModel's constructor registers this listener on its ParamSelection, so every frame event
 * raised by the range editors calls applyEvent directly, on the thread that fired the event.
 */
package jp.lanlanex.movie.ui.paramedit;

import jp.lanlanex.framework.undo.FrameEvent;
import jp.lanlanex.framework.undo.FrameListener;

//=================================================================================================
// バウンドの変更イベントを ParamEditModel に転送する。 
//=================================================================================================
class ParamEditEventForwarder
    implements FrameListener
{
    final ParamEditModel owner;
    ParamEditEventForwarder(ParamEditModel owner)
    {
        this.owner = owner;
    }
	@Override
	public void frameChanged(FrameEvent e) 
	{
        owner.applyEvent(e);
	}
}
