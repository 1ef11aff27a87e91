/*
 * Lets the right mouse button sample the goal color from any point over the image viewer. Each
 * press, drag or release writes the pixel into secondaryPanel and recomputes the match, and only
 * the release counts as final.
 */
package jp.telvifen.tools.avatarColor;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ScreenPickMouseAdapter extends MouseAdapter
{
    final AvatarColorApp app;

    ScreenPickMouseAdapter(AvatarColorApp app) {
        this.app = app;
    }

    protected void pickScreenColor(MouseEvent ev, boolean adjusting)
    {
        try
        {
            // getButton identifies the button on press and release, but drags are matched through
            // the right-button mask in the extended modifiers.
            if(ev.getButton() == MouseEvent.BUTTON3
                || (ev.getID() == MouseEvent.MOUSE_DRAGGED
                    && (ev.getModifiersEx() & MouseEvent.BUTTON3_DOWN_MASK) != 0))
            {
                Point pSCh = ev.getLocationOnScreen();

                // Uses the screen location directly, with no offset, unlike the panel listeners.
                Color col = AvatarColorApp.robot.getPixelColor(pSCh.x, pSCh.y);


                app.secondaryPanel.setBackground(col);
                app.updateColor(adjusting);
            }
        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }


    @Override
    public void mousePressed(MouseEvent ev)
    {
        pickScreenColor(ev, true);
    }

    @Override
    public void mouseReleased(MouseEvent ev)
    {
        pickScreenColor(ev, false);
    }

    @Override
    public void mouseDragged(MouseEvent ev)
    {
        pickScreenColor(ev, true);
    }
}
