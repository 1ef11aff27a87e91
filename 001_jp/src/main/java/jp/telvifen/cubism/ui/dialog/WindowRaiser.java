/*
 * Brings a notice window to the front when run, but only if the window is still visible, so a
 * window closed before the delay is left alone. Errors are printed.
 */
package jp.telvifen.cubism.ui.dialog;

class WindowRaiser implements Runnable {
    private final NoticeFrame frame;

    WindowRaiser(NoticeFrame frame) {
        this.frame = frame;
    }

    /**
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {
        try {
            if (this.frame.isVisible()) {
                this.frame.toFront();
            }
        }
        catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
