/*
 * Runnable that asks the DrawHandler's view for focus within its window each time it runs.
 */
package jp.telvifen.cubism.view.event;

class FocusRequester implements Runnable {

    final DrawHandler owner;


    FocusRequester(DrawHandler owner) {
        this.owner = owner;
    }


    public void run() {
        // フォーカスを当てる
        owner.view.requestFocusInWindow();
    }
}
