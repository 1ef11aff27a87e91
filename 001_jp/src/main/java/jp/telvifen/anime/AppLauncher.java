/*
 * Runnable that builds CubismAnimeApp from the saved command-line arguments; SplashLoader
 * schedules it after showing the splash.
 */
package jp.telvifen.anime;

class AppLauncher implements Runnable
{
    final SplashLoader loader;
    private final String[] args;

    AppLauncher(SplashLoader loader, String[] args)
    {
        this.loader = loader;
        this.args = args;
    }

    @Override
    public void run()
    {
        new CubismAnimeApp(args);
    }
}
