/*
 * Switches which AppView is attached to an AppWindow. Mode 0 attaches none, and mode 1 attaches
 * the single TrackHandler created in the constructor and reused across switches.
 */
package jp.telvifen.anime;

import jp.lanlanex.app.AppView;
import jp.lanlanex.app.AppWindow;
import jp.lanlanex.movie.ui.edit.TrackHandler;

public class ModeSwitcher
{
    int mode;
    AppWindow window;

    public ModeSwitcher(AnimeAppModel model)
    {
        this.model = model;
        this.trackHandler = new TrackHandler(model);
    }

    AnimeAppModel model;

    /**
     * モードを切り替える。
     * @param newMode
     * @param newWindow
     */
    public void setMode(int newMode, AppWindow newWindow)
    {
        // The previous view is detached first; a failure during detaching is printed and the
        // switch still continues.
        if (view != null)
        {
            // アンアタッチ処理
            try
            {
                view.reset();
                this.window.setView(null);
            }
            catch (Throwable e)
            {
                e.printStackTrace();
            }
        }

        // 切り替えてアタッチ
        switch (newMode)
        {
            case 0:
                view = null;
                break;

            case 1:
                view = trackHandler;
                break;

            default:
                // Thrown after the old view was reset and removed from its window, while the
                // fields still hold the old mode and view.
                throw new RuntimeException("Not supported : " + newMode);
        }

        this.window = newWindow;
        this.mode = newMode;
        if (view != null)
        {
            view.attach(newWindow);
        }
        if (newWindow != null)
        {
            newWindow.setView(view);
        }
    }

    /**
     * Re-applies the current mode, 0 until set otherwise, to another window.
     */
    public void setMode(AppWindow newWindow)
    {
        setMode(mode, newWindow);
    }

    private AppView view;
    private TrackHandler trackHandler;

    public AppView getController()
    {
        return this.view;
    }
}
