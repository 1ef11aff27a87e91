/*
 * While the mouse is dragged from a pick panel, samples the screen pixel under the cursor. Each
 * sample goes to the panel's ValueListener as an LDColor, with true as the last ValueEvent
 * argument where PanelPickMouseListener passes false.
 */
package jp.telvifen.tools.avatarColor;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.JPanel;

import jp.telvifen.type_editor.LDColor;
import jp.lanlanex.value.event.ValueEvent;
import jp.lanlanex.value.event.ValueListener;

class PanelDragMouseListener implements MouseMotionListener
{
    final AvatarColorApp app;

    private final JPanel pickerPanel;

    private final ValueListener callback;

    PanelDragMouseListener(AvatarColorApp r, JPanel panel, ValueListener listener)
    {
        this.app = r;
        this.pickerPanel = panel;
        this.callback = listener;
    }


    @Override
    public void mouseDragged(MouseEvent ev)
    {
        try
        {
            if (AvatarColorApp.robot != null)
            {

                Point pScreen = ev.getPoint();
                Point pSh = pickerPanel.getLocationOnScreen();
                // Drag events keep going to the panel where the press began, even outside its
                // bounds. After the panel's screen origin is added, the point can therefore lie
                // anywhere on screen; the extra shift moves it two pixels up and left.
                pScreen.translate(pSh.x, pSh.y);
                pScreen.translate(-2, -2);

                Color col = AvatarColorApp.robot.getPixelColor(pScreen.x, pScreen.y);

                LDColor colH = new LDColor(col);
                callback.valueChanged(new ValueEvent(this, colH, colH, true));
            }
        }catch(RuntimeException re)
        {
            re.printStackTrace();
        }

    }

    @Override
    public void mouseMoved(MouseEvent e)
    {
    }
}
