/*
 * Startup runnable that shows the splash dialog and then schedules AppLauncher to build the
 * application.
 */
package jp.telvifen.anime;

import java.awt.Color;

import resources.CubismProtoRes;
import jp.lanlanex.thread.UtThread;
import jp.lanlanex.util.SplashScreen;
import jp.lanlanex.util.UtURL;

class SplashLoader implements Runnable
{
    private final String[] args;

    SplashLoader(String[] args)
    {
        this.args = args;
    }

    @Override
    public void run()
    {
        try
        {
            CubismAnimeApp.splashDialog =
                SplashScreen.showSplash(
                    UtURL.getResource(CubismProtoRes.getResourceBase(), "jp_telvifen_anime_picts/splash_animator.png"),
                    AnimeAppFrame.getIcon(),
                    "Version 2.1 public beta2 .",
                    96,
                    180,
                    2,
                    Color.GRAY,
                    11);

            CubismAnimeApp.splashDialog.setVisible(true);
        }
        catch (Exception e)
        {
            // If the splash cannot be shown, the error is printed and startup continues, because
            // the launch below is outside the try.
            e.printStackTrace();
        }
        // Scheduled with invokeLater rather than run directly, so the application is built on a
        // later turn, after the splash has been made visible.
        UtThread.invokeLater(new AppLauncher(this, args));
    }
}
