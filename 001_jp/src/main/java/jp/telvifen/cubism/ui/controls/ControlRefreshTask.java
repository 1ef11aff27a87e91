/*
 * Runnable that calls commitClip on the owning PropertyPanel when run.
 */
package jp.telvifen.cubism.ui.controls;

class ControlRefreshTask implements Runnable 
{
    final PropertyPanel owner;
    ControlRefreshTask(PropertyPanel o) {super(); this.owner=o;}
    public void run() { owner.commitClip(); } ;
}
