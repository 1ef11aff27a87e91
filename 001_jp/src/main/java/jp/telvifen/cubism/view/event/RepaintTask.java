/*
 * Runnable that repaints the owner's canvas, so a repaint can be scheduled as a task.
 */
package jp.telvifen.cubism.view.event;

class RepaintTask implements Runnable {
    final DrawHandler owner;

    RepaintTask(DrawHandler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.canvas.repaint();
    }
}
