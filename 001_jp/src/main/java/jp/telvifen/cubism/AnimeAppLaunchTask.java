/*
 * Runnable that hands the argument array given at construction to CubismAnimeApp.main when run.
 */
package jp.telvifen.cubism;

import jp.telvifen.anime.CubismAnimeApp;

/** アニメアプリ起動 */
class AnimeAppLaunchTask implements Runnable {
    private final String[] args ;

    AnimeAppLaunchTask( String[] a_args ) {
        this.args = a_args ;
    }

    @Override
    public void run() {
        CubismAnimeApp.main( args ) ;
    }
}
