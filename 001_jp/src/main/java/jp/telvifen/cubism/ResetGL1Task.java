package jp.telvifen.cubism;

/**
 * First delayed main frame repaint after resetGL disposes all GL resources.
 */
class ResetGL1Task implements Runnable {
    @Override
    public void run() {
        CubismUpdater.repaintMain() ;
    } // void run
} // class ResetGL1Task
