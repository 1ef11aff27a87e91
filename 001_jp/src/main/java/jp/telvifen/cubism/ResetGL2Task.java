package jp.telvifen.cubism;

/**
 * Second, later main frame repaint after GL disposal, scheduled at 500 ms.
 */
class ResetGL2Task implements Runnable {
    @Override
    public void run() {
        CubismUpdater.repaintMain() ;
    } // void run
} // class ResetGL2Task
