/*
 * Repaints the frame's animeView when run.
 */
package jp.telvifen.anime;

class RefreshRunnable implements Runnable {
    final AnimeAppFrame frame;

    RefreshRunnable(AnimeAppFrame frame){this.frame = frame;}

    @Override
    public void run() {
        frame.animeView.repaint();
    }
}
