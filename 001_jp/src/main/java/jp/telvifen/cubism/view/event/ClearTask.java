package jp.telvifen.cubism.view.event;

/**
 * Runnable that drops the owner's layer frame and repaints, run a while after a refresh.
 */
class ClearTask implements Runnable {
    final ModelGridHandler owner;

    ClearTask(ModelGridHandler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.clearLayerCache();
        owner.repaintView();
    }
}
