/*
 * Disposes the given frame when a mouse button is released over the listened component; a press
 * alone does nothing.
 */
package jp.telvifen.cubism;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JFrame;

class FrameCloseAdapter extends MouseAdapter
{
    final CubismController owner;

    private final JFrame frame;
    
    FrameCloseAdapter(CubismController owner, JFrame frame)
    {

        this.owner = owner;
        this.frame=frame ;
    }

    @Override
    public void mouseReleased(MouseEvent e)
    {
        frame.dispose();
    }
}
