/*
 * Runs the host's cleaner; QuickTimeCloneConverter posts it to the Swing thread once a conversion
 * finishes.
 */
package jp.telvifen.anime.ctrl;

class RefreshTask implements Runnable {

    final QuickTimeCloneConverter owner;

    RefreshTask(QuickTimeCloneConverter owner) {
        this.owner = owner;

    }

    @Override
    public void run() {
        owner.owner.host.getCleaner().cleanAll();
    }

}
