/*
 * Forwards a double click to the controller's player through acknowledgeFrame, but only while
 * armed is false. Armed starts true, and every dispatched event clears it, so the first event
 * after construction or setArmed(true) is never forwarded.
 */
package jp.telvifen.anime;

import java.awt.AWTEvent;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseEvent;

/***
 * Forwards double clicks to the player. The very first dispatched event only clears the flag.
 *
 */
class DoubleClickListener implements AWTEventListener {

	boolean armed = true;

        final L2DAnimeAppCtrl owner;

        DoubleClickListener(L2DAnimeAppCtrl owner){
            this.owner = owner;
        }

    public void setArmed(boolean a){
            armed = a;
        }

    @Override
    public void eventDispatched(AWTEvent e) {
        try{
            if (    e.getID()          == java.awt.event.MouseEvent.MOUSE_CLICKED
                    && ((java.awt.event.MouseEvent)e).getClickCount() == 2
                    && !armed) {
                if (owner.player != null)
                    owner.player.acknowledgeFrame();
            }
            // Clearing comes after the check, so the event that disarms is itself ignored; any
            // exception is printed and swallowed so global event dispatch continues.
            armed = false;
        }catch(Throwable t){t.printStackTrace();}
    }
    
}
