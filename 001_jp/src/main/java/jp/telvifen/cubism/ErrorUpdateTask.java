/*
 * Runnable that refreshes the hint panel's error list when run.
 */
package jp.telvifen.cubism;

class ErrorUpdateTask implements Runnable {
    // エラー表示を更新する
    @Override
    public void run() {
        
        CubismApp.getFrame();
        
        ErrorReporter.refreshErrorView();
    }
}
