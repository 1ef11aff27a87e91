/*
 * Runnable that calls commitName on the owning PropertyPanel when run.
 */
package jp.telvifen.cubism.ui.controls;

class ControlReloadTask implements Runnable 
{
    final PropertyPanel owner;
    ControlReloadTask(PropertyPanel o) {super(); this.owner=o;}
    public void run() { owner.commitName(); } ;
}
