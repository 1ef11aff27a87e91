/*
 * Runnable that calls the owning PropertyPanel's commitId when run.
 */
package jp.telvifen.cubism.ui.controls;

class ControlUpdateTask implements Runnable 
{
    final PropertyPanel owner;
    ControlUpdateTask(PropertyPanel o) {super(); this.owner=o;}
    public void run() { owner.commitId(); } ;
}
