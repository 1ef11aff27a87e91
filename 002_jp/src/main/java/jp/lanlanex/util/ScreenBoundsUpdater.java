/*
 * Runs once on its own thread. It computes the union of every configuration's bounds across all
 * screen devices and stores it in GuiUtils.screenBounds. It then schedules, through
 * UtThread.invokeLater with a delay of 1000, a pass that calls GuiUtils.fitWindowToScreen on each
 * frame. Failures in either stage are only printed.
 */
package jp.lanlanex.util;

import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;

import jp.lanlanex.thread.UtThread;

class ScreenBoundsUpdater extends Thread
{
    @Override
    public void run()
    {
        try {
            // Starting from an empty rectangle at the origin means the union always includes the
            // point (0,0).
            Rectangle ret = new Rectangle();
            GraphicsDevice[] gds = GraphicsEnvironment.getLocalGraphicsEnvironment()
                    .getScreenDevices();
            int vgs = gds.length;
            for (int i = 0; i < vgs; i++) {
                GraphicsConfiguration[] gcs = gds[i].getConfigurations();
                for(int j=0; j<gcs.length; j++)
                    ret = ret.union(gcs[j].getBounds());
            }
            GuiUtils.screenBounds = ret;

            UtThread.invokeLater(1000, new Runnable()
            {
                @Override
                public void run()
                {
                    try {
                        // 実行中のウィンドウも位置の補正を行う
                        Frame[] frames = Frame.getFrames();
                        for (int i = 0; i < frames.length; i++)
                            GuiUtils.fitWindowToScreen(frames[i]);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
