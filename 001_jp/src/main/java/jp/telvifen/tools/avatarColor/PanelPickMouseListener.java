/*
 * Handles button events on a pick panel. Pressing changes the cursor. Releasing restores it, reads
 * the screen pixel at the release point through the shared Robot and reports it as an LDColor with
 * false as the last ValueEvent argument. A click also shows a message dialog.
 */
package jp.telvifen.tools.avatarColor;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

import a.Translator;
import jp.telvifen.type_editor.LDColor;
import jp.lanlanex.value.event.ValueEvent;
import jp.lanlanex.value.event.ValueListener;
import jp.lanlanex.ui.cursor.factory.CursorFactory;

class PanelPickMouseListener implements MouseListener
{
    final AvatarColorApp app;

    private final JPanel pickerPanel;

    private final ValueListener callback;

    PanelPickMouseListener(AvatarColorApp r, JPanel panel, ValueListener listener) {
        this.app = r;
        this.pickerPanel = panel;
        this.callback = listener;
    }

    @Override
    public void mouseClicked(MouseEvent e)
    {
        // Swing delivers a click after the release of a press that did not move, so the dialog
        // appears after the color has already been sampled.
        JOptionPane.showMessageDialog(pickerPanel,Translator.tr2("CUBI-1079"));
    }

    @Override
    public void mouseEntered(MouseEvent e)
    {
    }

    @Override
    public void mouseExited(MouseEvent e)
    {
    }

    @Override
    public void mousePressed(MouseEvent e)
    {
        // The cursor stays changed until mouseReleased clears it.
        pickerPanel.setCursor(CursorFactory.getCursor(105));
    }
    @Override
    public void mouseReleased(MouseEvent e)
    {
        // A null cursor makes the panel use its parent's cursor again.
        pickerPanel.setCursor(null);

        try
        {
            // A null robot skips sampling, but the cursor is still restored first.
            if (AvatarColorApp.robot != null)
            {
                Point pScreen = e.getPoint();
                Point pSh = pickerPanel.getLocationOnScreen();
                pScreen.translate(pSh.x, pSh.y);

                pScreen.translate(-2, -2);

                Color col = AvatarColorApp.robot.getPixelColor(pScreen.x, pScreen.y);

                LDColor colH = new LDColor(col);

                callback.valueChanged(new ValueEvent(this, colH, colH, false));
            }
        }
        catch(RuntimeException re)
        {
            re.printStackTrace();
        }
    }
}
