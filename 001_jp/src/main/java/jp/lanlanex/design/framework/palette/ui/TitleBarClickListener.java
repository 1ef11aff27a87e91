/*
 * Interprets clicks on the title bar. A double click either fires close, when it lands in the
 * close-icon column, or toggles the owner frame between maximized and normal; any other click
 * count brings the owner window to front.
 */
package jp.lanlanex.design.framework.palette.ui;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JFrame;

class TitleBarClickListener extends MouseAdapter
{
    final PaletteTitleBar owner;

    TitleBarClickListener(PaletteTitleBar owner)
    {
        super();
        this.owner = owner;
    }

    @Override
    public void mouseClicked(MouseEvent evt)
    {
        try
        {
            if (evt.getClickCount() == 2)
            {
                Point p = evt.getPoint();
                // The hit test checks x only, from 5 to 5 plus the icon width, matching where
                // TitleBarPanel draws the icon; e.g. a 12-pixel icon accepts x from 5 to 17.
                if (owner.closeIcon != null
                        && (5 <= p.x && p.x <= 5 + owner.closeIcon.getWidth(null)))
                {
                    owner.fireClose();
                }
                else
                {
                    if (owner.owner instanceof JFrame)
                    {
                        JFrame frame = (JFrame) (owner.owner);
                        // Only an exact MAXIMIZED_BOTH state restores; any other state, including
                        // partial maximization, maximizes.
                        if (frame.getExtendedState() == JFrame.MAXIMIZED_BOTH)
                        {
                            frame.setExtendedState(JFrame.NORMAL);
                        }
                        else
                        {
                            frame.setExtendedState(JFrame.MAXIMIZED_BOTH);
                        }
                    }
                }
            }
            else
            {
                // Single and triple clicks both land here.
                WindowDragUtil.bringToFront(owner.owner);
            }
        }
        catch (Exception exp)
        {
            exp.printStackTrace();
        }
    }
}
